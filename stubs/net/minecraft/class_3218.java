// Stand-in for Minecraft 1.21.1 ServerWorld (intermediary class_3218): a dimension of the server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, class_5321 registryKey) {
        super(registryKey);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }
}
