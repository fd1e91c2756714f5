// The stand-in game server: holds the world's merchants and answers the client's packets as a
// server does. Its packets wait until the client's next tick, as if they crossed a network.
package standin.game;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.trading.MerchantOffers;

final class Server implements Consumer<Packet> {
    /** Ticks a villager shakes its head after refusing to trade. */
    private static final int UNHAPPY_TICKS = 40;

    final Map<Integer, Merchant> merchants = new LinkedHashMap<>();
    /** Open trade containers: container id to merchant entity id. */
    final Map<Integer, Integer> openContainers = new HashMap<>();
    private final Deque<Packet> outbound = new ArrayDeque<>();
    private int nextContainerId;

    static final class Merchant {
        final Entity entity;
        final boolean baby;
        MerchantOffers offers = new MerchantOffers();
        /** The server's own count; each change is synced to the client's villager. */
        int unhappyTicks;

        Merchant(Entity entity, boolean baby) {
            this.entity = entity;
            this.baby = baby;
        }
    }

    @Override
    public void accept(Packet packet) {
        if (packet instanceof ServerboundInteractPacket interact) {
            interact(interact.entityId());
        } else if (packet instanceof ServerboundContainerClosePacket close) {
            if (openContainers.remove(close.containerId()) != null) {
                System.out.println("server closed container " + close.containerId());
            }
        }
    }

    /** A merchant with offers opens its trade container; a baby or one with none refuses. */
    private void interact(int entityId) {
        Merchant merchant = merchants.get(entityId);
        if (merchant == null || !merchant.entity.isAlive()) return;
        // Unlike the game's villager, this ignores a sleeping villager and one already trading
        // with someone, so each accepted interaction opens a further container.
        boolean villager = merchant.entity instanceof Villager;
        if (villager && (merchant.baby || merchant.offers.isEmpty())) {
            merchant.unhappyTicks = UNHAPPY_TICKS;
            ((Villager) merchant.entity).setUnhappyCounter(UNHAPPY_TICKS);
            outbound.add(sound(SoundEvents.VILLAGER_NO, entityId));
            return;
        }
        if (merchant.offers.isEmpty()) return;
        int containerId = ++nextContainerId;
        openContainers.put(containerId, entityId);
        System.out.println("server opened container " + containerId + " for #" + entityId);
        outbound.add(new ClientboundOpenScreenPacket(containerId, MenuType.MERCHANT, merchant.entity.getName()));
        MerchantOffers offers = new MerchantOffers();
        offers.addAll(merchant.offers);
        int level = villager ? ((Villager) merchant.entity).getVillagerData().level() : 0;
        int xp = villager ? ((Villager) merchant.entity).getVillagerXp() : 0;
        outbound.add(new ClientboundMerchantOffersPacket(containerId, offers, level, xp, villager, villager));
        if (villager) outbound.add(sound(SoundEvents.VILLAGER_TRADE, entityId));
    }

    private static ClientboundSoundEntityPacket sound(SoundEvent sound, int entityId) {
        return new ClientboundSoundEntityPacket(new Holder<>(new ResourceKey<>(sound.location()), sound), "neutral", entityId);
    }

    /** One server tick: unhappy villagers calm down. */
    void tick() {
        for (Merchant merchant : merchants.values()) {
            if (merchant.entity instanceof Villager villager && merchant.unhappyTicks > 0) {
                villager.setUnhappyCounter(--merchant.unhappyTicks);
            }
        }
    }

    /** Hands the packets sent since the last tick to the client. */
    void flush(Consumer<Packet> client) {
        while (!outbound.isEmpty()) client.accept(outbound.poll());
    }
}
