// Stand-in for Minecraft 1.21.1 Entity (intermediary class_1297): name, UUID, world and position.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private final class_1937 world;
    private final class_2561 name;
    private final UUID uuid;
    private double x;
    private double y;
    private double z;

    protected class_1297(class_1937 world, String name, UUID uuid, double x, double y, double z) {
        this.world = world;
        this.name = class_2561.method_43470(name);
        this.uuid = uuid;
        setPosition(x, y, z);
    }

    public class_2561 method_5477() {
        return name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public MinecraftServer method_5682() {
        return world.getServer();
    }

    public class_1937 getWorld() {
        return world;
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

    /**
     * Only the three coordinates are stored here, while Minecraft's setPosition also moves the
     * entity's bounding box and updates its block and chunk position.
     */
    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
