// Stand-in for Minecraft 1.21.1 PacketByteBuf (intermediary class_2540): the game's wire format over a netty buffer
// (VarInt-prefixed UTF-8 strings, UUIDs as two longs, big-endian floats).
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;

public class class_2540 {
    private static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) {
        this.parent = parent;
    }

    public class_2540 method_10814(String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        if (string.length() > MAX_STRING_LENGTH) {
            // This stub throws IllegalArgumentException where Minecraft throws netty's
            // EncoderException.
            throw new IllegalArgumentException("String too big (was " + string.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        }
        writeVarInt(bytes.length);
        parent.writeBytes(bytes);
        return this;
    }

    public String method_19772() {
        int length = readVarInt();
        if (length < 0 || length > MAX_STRING_LENGTH * 3 || length > parent.readableBytes()) {
            // This stub throws IllegalStateException where Minecraft throws DecoderException, and
            // it never checks the decoded string against 32767 characters as Minecraft does.
            throw new IllegalStateException("Bad string length " + length);
        }
        byte[] bytes = new byte[length];
        parent.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public class_2540 method_10797(UUID uuid) {
        parent.writeLong(uuid.getMostSignificantBits());
        parent.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() {
        return new UUID(parent.readLong(), parent.readLong());
    }

    public class_2540 method_52941(float value) {
        parent.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return parent.readFloat();
    }

    private void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            parent.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        parent.writeByte(value);
    }

    private int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = parent.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    /** The bytes written so far. */
    public byte[] toByteArray() {
        byte[] bytes = new byte[parent.readableBytes()];
        parent.getBytes(parent.readerIndex(), bytes);
        return bytes;
    }
}
