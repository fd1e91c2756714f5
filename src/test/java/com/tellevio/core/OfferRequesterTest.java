/*
 * Drives OfferRequester directly, with a packet listener that records every sent packet into a
 * list. It checks that only one request is pending at a time, that each merchant has a cooldown
 * and that a global per-second limit applies. It also checks that a timeout closes a claimed
 * container and that NEVER mode sends nothing. answer plays the server's open-then-close exchange
 * that completes a request.
 */
package com.tellevio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tellevio.config.ModConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.inventory.MenuType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The requester's rules: one pending request, cooldown, global rate limit, timeout, NEVER mode. */
class OfferRequesterTest {
    /**
     * Every packet the requester sends through the connection lands here, so the list's size
     * counts both requests and close packets.
     */
    private final List<Packet> sent = new ArrayList<>();
    private final OfferRequester requester = new OfferRequester(new OfferCache());
    private final ModConfig config = new ModConfig();
    private final Villager first = villager();
    private final Villager second = villager();
    private Minecraft minecraft;

    @BeforeEach
    void joinWorld(@TempDir Path dir) {
        ModConfig.set(config);
        // Each test gets a fresh client in a temporary folder, with a connection and a player set
        // and the test's config registered first.
        minecraft = new Minecraft(dir);
        minecraft.connection = new ClientPacketListener(minecraft, sent::add);
        minecraft.player = new LocalPlayer();
    }

    private static Villager villager() {
        return new Villager(new VillagerData(Holder.of("plains", null), Holder.of("farmer", null), 1), 0, false);
    }

    /** The server opens the container for the pending request and closes it again. */
    private void answer(int containerId) {
        // Both calls must return true: the opened screen is claimed for the pending request, and
        // its close ends that request and frees the slot.
        assertTrue(requester.onOpenScreen(containerId, MenuType.MERCHANT));
        assertTrue(requester.onContainerClose(containerId));
    }

    @Test
    void oneRequestAtATimeAndACooldownPerMerchant() throws InterruptedException {
        // The 200 ms cooldown is outlasted by the Thread.sleep(250) below.
        config.requestCooldownMs = 200;
        assertTrue(requester.maybeRequest(minecraft, first));
        assertFalse(requester.maybeRequest(minecraft, second), "a second request while one is pending");
        answer(1);
        assertFalse(requester.maybeRequest(minecraft, first), "within the cooldown");
        assertTrue(requester.maybeRequest(minecraft, second));
        answer(2);
        Thread.sleep(250);
        assertTrue(requester.maybeRequest(minecraft, first), "after the cooldown");
        // Three requests were accepted and nothing else was sent, so a normal answer sends no
        // close packet.
        assertEquals(3, sent.size());
    }

    @Test
    void globalRateLimitCountsTheLastSecond() {
        config.globalRateLimitPerSecond = 1;
        assertTrue(requester.maybeRequest(minecraft, first));
        answer(1);
        // The second villager is refused although nothing is pending, because a request already
        // went out in the last second.
        assertFalse(requester.maybeRequest(minecraft, second));
    }

    @Test
    void timeoutFreesTheSlotAndClosesTheClaimedContainer() throws InterruptedException {
        assertTrue(requester.maybeRequest(minecraft, first));
        assertTrue(requester.onOpenScreen(7, MenuType.MERCHANT));
        // The 3.1 s sleep outlasts the request timeout, so tick() drops the request and sends a
        // close for container 7, which the request had claimed.
        Thread.sleep(3100);
        requester.tick();
        assertEquals(new ServerboundContainerClosePacket(7), sent.getLast());
        assertTrue(requester.maybeRequest(minecraft, second));
    }

    @Test
    void neverModeSendsNothing() {
        config.silentRequestMode = ModConfig.SilentRequestMode.NEVER;
        assertFalse(requester.maybeRequest(minecraft, first));
        assertTrue(sent.isEmpty());
    }
}
