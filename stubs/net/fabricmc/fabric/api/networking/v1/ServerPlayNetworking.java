// Stand-in for Fabric API's ServerPlayNetworking (not available from a registry here).
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> HANDLERS = new ConcurrentHashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.Types.C2S.contains(id.comp_2242())) {
            throw new IllegalArgumentException("Cannot register handler for " + id.comp_2242() + " as it is not registered in PayloadTypeRegistry.playC2S()");
        }
        return HANDLERS.putIfAbsent(id.comp_2242(), handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        player.sendPayload(payload.method_56479().comp_2242(), PayloadTypeRegistry.Types.S2C.encode(payload));
    }

    /** Runs on the server thread for each payload a client sent: decodes it and calls its receiver. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void receive(MinecraftServer server, class_3222 player, class_2960 id, byte[] data) {
        PlayPayloadHandler handler = HANDLERS.get(id);
        if (handler != null) {
            handler.receive(PayloadTypeRegistry.Types.C2S.decode(id, data), new Context(server, player));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Holds only server and player, while Fabric's Context also gives a response sender.
     */
    public record Context(MinecraftServer server, class_3222 player) {
    }
}
