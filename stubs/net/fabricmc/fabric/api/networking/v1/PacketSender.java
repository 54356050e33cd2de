// Stand-in for Fabric API's PacketSender (not available from a registry here).
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2561;
import net.minecraft.class_8710;

public interface PacketSender {
    void sendPacket(class_8710 payload);

    void disconnect(class_2561 reason);
}
