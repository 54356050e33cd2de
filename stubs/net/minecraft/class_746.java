// Stand-in for Minecraft 1.21.1 ClientPlayerEntity (intermediary class_746): this client's own player; messages go to its chat.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_742 {
    private final class_310 client;

    public class_746(class_310 client, class_638 world, String name, UUID uuid, double x, double y, double z) {
        super(world, name, uuid, x, y, z);
        this.client = client;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        client.addChatMessage(message);
    }
}
