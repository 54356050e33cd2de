// Stand-in for Fabric API's PayloadTypeRegistry (not available from a registry here): the payload
// types of each direction, and the bytes their codecs write and read.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.Unpooled;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public interface PayloadTypeRegistry<B extends class_2540> {
    <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec);

    static PayloadTypeRegistry<class_9129> playC2S() {
        return Types.C2S;
    }

    static PayloadTypeRegistry<class_9129> playS2C() {
        return Types.S2C;
    }

    /** The registered types of one direction, by id. */
    final class Types implements PayloadTypeRegistry<class_9129> {
        public static final Types C2S = new Types("play C2S");
        public static final Types S2C = new Types("play S2C");
        private final String direction;
        private final Map<class_2960, class_8710.class_9155<?, ?>> types = new ConcurrentHashMap<>();

        private Types(String direction) {
            this.direction = direction;
        }

        @Override
        public <T extends class_8710> class_8710.class_9155<? super class_9129, T> register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
            class_8710.class_9155<? super class_9129, T> type = create(id, codec);
            if (types.putIfAbsent(id.comp_2242(), type) != null) {
                throw new IllegalArgumentException("Packet type " + id.comp_2242() + " is already registered in " + direction);
            }
            return type;
        }

        private static <C, T extends class_8710> class_8710.class_9155<C, T> create(class_8710.class_9154<T> id, class_9139<C, T> codec) {
            return new class_8710.class_9155<>(id, codec);
        }

        public boolean contains(class_2960 id) {
            return types.containsKey(id);
        }

        @SuppressWarnings("unchecked")
        private class_9139<class_9129, class_8710> codec(class_2960 id) {
            class_8710.class_9155<?, ?> type = types.get(id);
            if (type == null) throw new IllegalArgumentException("Packet type " + id + " is not registered in " + direction);
            return (class_9139<class_9129, class_8710>) type.comp_2244();
        }

        /**
         * Fabric's registry offers no encoding of its own, but this stub writes the payload with
         * the codec registered for the payload's own id and returns the bytes, throwing
         * IllegalArgumentException when that id is unregistered.
         */
        public byte[] encode(class_8710 payload) {
            class_9129 buf = new class_9129(Unpooled.buffer());
            codec(payload.method_56479().comp_2242()).encode(buf, payload);
            return buf.toByteArray();
        }

        /**
         * Also stub-only: it reads a payload of the given id back from raw bytes with that id's
         * registered codec.
         */
        public class_8710 decode(class_2960 id, byte[] data) {
            return codec(id).decode(new class_9129(Unpooled.wrappedBuffer(data)));
        }
    }
}
