// Stand-in for Minecraft: the primitive codecs over netty's ByteBuf (var-ints, UTF-8 with a length prefix).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of((buf, v) -> buf.writeBoolean(v), ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of((buf, v) -> buf.writeDouble(v), ByteBuf::readDouble);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVarLong, ByteBufCodecs::readVarLong);
    /**
     * Decodes through the ten-byte var-long reader; Minecraft's VAR_INT throws after five bytes.
     */
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, v) -> writeVarLong(buf, v & 0xFFFFFFFFL), buf -> (int) readVarLong(buf));
    /**
     * No length check here; Minecraft's STRING_UTF8 rejects strings over 32767 characters.
     */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, v) -> {
        byte[] bytes = v.getBytes(StandardCharsets.UTF_8);
        writeVarLong(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> {
        byte[] bytes = new byte[(int) readVarLong(buf)];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });

    /** Seven bits a byte, low bits first, the high bit set on every byte but the last. */
    private static void writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    private static long readVarLong(ByteBuf buf) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalArgumentException("VarLong too big");
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }
}
