package com.tellevio.core;

import com.tellevio.config.ModConfig;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Tracks merchant focus state: dwell timing for the focus trigger, and the merchant-entity probe
 * along the player's view ray.
 */
public final class TargetTracker {
    /** Blocks of padding added around an entity's AABB before the ray test, so thin hits still register. */
    private static final double PICK_PADDING = 0.3;

    /**
     * Null when no merchant is under the crosshair; focusedSinceMs is then 0.
     */
    private Entity current;
    private long focusedSinceMs;

    /** Re-picks the target from the local player's crosshair this tick. */
    public void tick(Minecraft minecraft) {
        Entity target = pickMerchant(minecraft);
        // Reference comparison: looking away and back at the same entity keeps the dwell clock,
        // unless another target was picked in between.
        if (target != current) {
            current = target;
            // The dwell clock restarts only when the target changes, not on every tick it stays
            // focused.
            focusedSinceMs = target == null ? 0L : System.currentTimeMillis();
        }
    }

    public Entity current() {
        return current;
    }

    /** Whether the current target has been focused long enough for the auto-request to fire. */
    public boolean dwellSatisfied() {
        if (current == null) {
            return false;
        }
        // Wall-clock time, so dwell is measured in milliseconds regardless of tick rate.
        return System.currentTimeMillis() - focusedSinceMs >= ModConfig.get().focusDwellMs;
    }

    public void reset() {
        current = null;
        focusedSinceMs = 0L;
    }

    /**
     * The merchant entity the view ray hits — capped at the first block hit when "require line
     * of sight" is on, so a villager behind a wall never focuses. Picks the nearest hit among all
     * candidate entities, not the first the level yields.
     */
    private Entity pickMerchant(Minecraft minecraft) {
        ClientLevel level = minecraft.level;
        LocalPlayer player = minecraft.player;
        if (level == null || player == null) {
            return null;
        }
        ModConfig config = ModConfig.get();
        if (config.onlyWhenSneaking && !player.isCrouching()) {
            return null;
        }
        if (config.disableInCreativeOrSpectator && (player.isCreative() || player.isSpectator())) {
            return null;
        }
        // Using the partial tick matches the ray to the interpolated camera the player actually
        // sees.
        float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        Vec3 eye = player.getEyePosition(partialTick);
        Vec3 view = player.getViewVector(partialTick);
        double reach = config.maxDistance;
        Vec3 end = eye.add(view.scale(reach));
        if (config.requireLineOfSight) {
            HitResult blockHit = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player));
            if (blockHit.getType() != HitResult.Type.MISS) {
                // Shortening the ray to the block hit means entities past the first wall cannot be
                // clipped.
                end = blockHit.getLocation();
            }
        }

        // The box sweeps the full reach along the view, plus one block of slack, so every entity
        // the ray could touch is a candidate.
        AABB searchBox = player.getBoundingBox()
                .expandTowards(view.scale(reach))
                .inflate(1.0);

        List<Entity> candidates = level.getEntities(player, searchBox, TargetTracker::isMerchant);
        Entity best = null;
        double bestDistanceSq = Double.MAX_VALUE;
        for (Entity candidate : candidates) {
            // Padding of 0.3 blocks on every side widens small targets for the ray test.
            AABB box = candidate.getBoundingBox().inflate(PICK_PADDING);
            Optional<Vec3> hit = box.clip(eye, end);
            Vec3 point;
            if (hit.isPresent()) {
                point = hit.get();
            } else if (box.contains(eye)) {
                // the eye sits inside the entity's box — the ray would miss it entirely,
                // so treat the eye as the hit
                point = eye;
            } else {
                continue;
            }
            // Squared distance avoids a square root and still orders hits correctly; an eye-inside
            // hit gives 0 and wins.
            double distanceSq = eye.distanceToSqr(point);
            if (distanceSq < bestDistanceSq) {
                bestDistanceSq = distanceSq;
                best = candidate;
            }
        }
        return best;
    }

    /** Merchants the mod knows how to reason about, used by probe, trigger and renderer. */
    public static boolean isMerchant(Entity entity) {
        // Dead entities are never treated as merchants, even while their bodies linger.
        if (!entity.isAlive()) {
            return false;
        }
        ModConfig config = ModConfig.get();
        // any test order works: no entity is both a Villager and a WanderingTrader
        if (entity instanceof Villager villager) {
            if (!config.ignoreVillagersWithoutProfession) {
                return true;
            }
            // With the option on, villagers with no profession are skipped.
            return !villager.getVillagerData().profession().is(VillagerProfession.NONE);
        }
        if (entity instanceof WanderingTrader) {
            return config.includeWanderingTraders;
        }
        if (entity instanceof ZombieVillager) {
            return config.includeZombieVillagers;
        }
        return false;
    }
}
