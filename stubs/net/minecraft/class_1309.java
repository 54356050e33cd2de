// Stand-in for Minecraft 1.21.1 LivingEntity (intermediary class_1309).
package net.minecraft;

import java.util.UUID;

public abstract class class_1309 extends class_1297 {
    protected class_1309(class_1937 world, String name, UUID uuid, double x, double y, double z) {
        super(world, name, uuid, x, y, z);
    }
}
