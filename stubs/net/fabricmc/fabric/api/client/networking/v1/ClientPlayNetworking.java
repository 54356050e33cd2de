// Stand-in for Fabric API's ClientPlayNetworking (not available from a registry here).
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> HANDLERS = new ConcurrentHashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.Types.S2C.contains(id.comp_2242())) {
            throw new IllegalArgumentException("Cannot register handler for " + id.comp_2242() + " as it is not registered in PayloadTypeRegistry.playS2C()");
        }
        return HANDLERS.putIfAbsent(id.comp_2242(), handler) == null;
    }

    public static void send(class_8710 payload) {
        class_634 handler = class_310.method_1551().method_1562();
        if (handler == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        handler.sendPayload(payload.method_56479().comp_2242(), PayloadTypeRegistry.Types.C2S.encode(payload));
    }

    /** Runs on the client thread for each payload the server sent: decodes it and calls its receiver. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void receive(class_310 client, class_2960 id, byte[] data) {
        PlayPayloadHandler handler = HANDLERS.get(id);
        if (handler != null) {
            handler.receive(PayloadTypeRegistry.Types.S2C.decode(id, data), new Context(client));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Holds only the client, while Fabric's Context also gives the player and a response sender.
     */
    public record Context(class_310 client) {
    }
}
