// Stand-in for Minecraft 1.21.1 PlayerEntity (intermediary class_1657).
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    protected class_1657(class_1937 world, String name, UUID uuid, double x, double y, double z) {
        super(world, name, uuid, x, y, z);
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }
}
