// Stand-in for Minecraft's Entity: id, UUID, position, rotation and box, written for this mod's
// stand-in host.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid = UUID.randomUUID();
    private final String typeId;
    private final float width;
    private final float height;
    private double x;
    private double y;
    private double z;
    private float xRot;
    private float yRot;
    private boolean alive = true;

    public Entity(String typeId, float width, float height) {
        this.typeId = typeId;
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float getEyeHeight() {
        return height * 0.85F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public Vec3 getEyePosition(float partialTick) {
        // The partial tick is ignored and the current position is used, where Minecraft
        // interpolates from the previous tick's position.
        return getEyePosition();
    }

    public Vec3 getViewVector(float partialTick) {
        // The partial tick is ignored here too, where Minecraft interpolates the rotation.
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public AABB getBoundingBox() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public boolean isAlive() {
        return alive;
    }

    public void kill() {
        alive = false;
    }

    public Component getName() {
        return Component.translatable("entity.minecraft." + typeId);
    }
}
