// Stand-in for Minecraft 1.21.1 ServerPlayerEntity (intermediary class_3222): a player on the server, with the connection
// to its client (frames, see MinecraftServer).
package net.minecraft;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final class_3218 world;
    private final Consumer<byte[]> connection;

    public class_3222(class_3218 world, String name, UUID uuid, double x, double y, double z, Consumer<byte[]> connection) {
        super(world, name, uuid, x, y, z);
        this.world = world;
        this.connection = connection;
    }

    public class_3218 method_51469() {
        return world;
    }

    public void sendPayload(class_2960 id, byte[] data) {
        sendFrame(MinecraftServer.payloadFrame(id, data));
    }

    public void sendFrame(byte[] frame) {
        connection.accept(frame);
    }
}
