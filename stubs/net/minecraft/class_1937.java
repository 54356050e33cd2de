// Stand-in for Minecraft 1.21.1 World (intermediary class_1937): a dimension.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    private final class_5321 registryKey;

    protected class_1937(class_5321 registryKey) {
        this.registryKey = registryKey;
    }

    public class_5321 method_27983() {
        return registryKey;
    }

    public MinecraftServer getServer() {
        return null;
    }
}
