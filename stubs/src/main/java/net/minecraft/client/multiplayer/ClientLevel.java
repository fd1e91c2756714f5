// Stand-in for Minecraft's ClientLevel: the client's entities and solid blocks, with entity
// look-ups and a ray clip against the blocks. Written for this mod's stand-in host.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ClientLevel {
    public final Map<Integer, Entity> entities = new LinkedHashMap<>();
    /** Solid full blocks by their lowest corner. */
    public final Set<List<Integer>> blocks = new HashSet<>();

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && entity.getBoundingBox().intersects(box) && filter.test(entity)) found.add(entity);
        }
        return found;
    }

    /** The nearest solid block face on the segment, or a miss at its end. */
    public HitResult clip(ClipContext context) {
        Vec3 best = null;
        for (List<Integer> b : blocks) {
            Optional<Vec3> hit = new AABB(b.get(0), b.get(1), b.get(2), b.get(0) + 1, b.get(1) + 1, b.get(2) + 1)
                    .clip(context.from(), context.to());
            if (hit.isPresent() && (best == null
                    || hit.get().distanceToSqr(context.from()) < best.distanceToSqr(context.from()))) {
                best = hit.get();
            }
        }
        return best == null ? new HitResult(HitResult.Type.MISS, context.to()) : new HitResult(HitResult.Type.BLOCK, best);
    }
}
