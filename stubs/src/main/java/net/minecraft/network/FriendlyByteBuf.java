// Stand-in for Minecraft's FriendlyByteBuf: a heap byte buffer with VarInt and UTF-8 string helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    private static final int DEFAULT_MAX_STRING = 32767;

    /**
     * Minecraft's FriendlyByteBuf wraps a ByteBuf passed to its constructor; this one owns its own
     * heap buffer, which starts at 256 bytes and grows as needed.
     */
    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    /** Seven bits a byte, low bits first; a negative int takes five bytes. */
    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new DecoderException("VarInt too big");
    }

    public FriendlyByteBuf writeVarInt(int value) {
        writeVarInt(this, value);
        return this;
    }

    public int readVarInt() {
        return readVarInt(this);
    }

    public FriendlyByteBuf writeUtf(String text) {
        return writeUtf(text, DEFAULT_MAX_STRING);
    }

    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new EncoderException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        return readUtf(DEFAULT_MAX_STRING);
    }

    public String readUtf(int maxLength) {
        int bytes = readVarInt();
        // A UTF-8 character takes at most three bytes, so more bytes than that cannot be a valid string.
        if (bytes < 0 || bytes > maxLength * 3 || bytes > readableBytes()) {
            throw new DecoderException("The received encoded string buffer length is not valid: " + bytes);
        }
        String text = toString(readerIndex(), bytes, StandardCharsets.UTF_8);
        readerIndex(readerIndex() + bytes);
        if (text.length() > maxLength) {
            throw new DecoderException("The received string is longer than allowed: " + text.length() + " > " + maxLength);
        }
        return text;
    }
}
