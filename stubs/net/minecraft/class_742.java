// Stand-in for Minecraft 1.21.1 AbstractClientPlayerEntity (intermediary class_742): a player as the client's world sees it,
// here also used for the other players in that world.
package net.minecraft;

import java.util.UUID;

public class class_742 extends class_1657 {
    public class_742(class_638 world, String name, UUID uuid, double x, double y, double z) {
        super(world, name, uuid, x, y, z);
    }
}
