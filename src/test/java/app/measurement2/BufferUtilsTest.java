/*
 * Checks the BufferUtils readers. getOpusPacketDuration computes a packet's length in microseconds
 * from the Opus TOC byte and, for code 3, from the frame-count byte. buildCodecSpecificData turns
 * an Opus header into three codec buffers. The fixed-point and unsigned integer readers are
 * checked on raw bytes. toBoxedClass maps Kotlin primitive classes to their wrappers.
 */
package app.measurement2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;

public class BufferUtilsTest {

    @Test
    public void opusPacketDurationFollowsTheTocByte() {
        // Config 31 (2.5 ms << 3), one frame.
        assertEquals(20000, BufferUtils.getOpusPacketDuration((byte) 0xFC, (byte) 0));
        // TOC 0x00 is config 0 (10 ms) with code 0 (one frame), so the result is 10000.
        assertEquals(10000, BufferUtils.getOpusPacketDuration((byte) 0x00, (byte) 0));
        // 0x18 >> 3 is config 3, a 60 ms frame.
        assertEquals(60000, BufferUtils.getOpusPacketDuration((byte) 0x18, (byte) 0));
        // 0x68 >> 3 is config 13, a 20 ms frame.
        assertEquals(20000, BufferUtils.getOpusPacketDuration((byte) 0x68, (byte) 0));
        // 0x80 >> 3 is config 16, a 2.5 ms frame, so the result is 2500.
        assertEquals(2500, BufferUtils.getOpusPacketDuration((byte) 0x80, (byte) 0));
        // Codes 1 and 2 hold two frames; code 3 takes the count from the second byte.
        assertEquals(20000, BufferUtils.getOpusPacketDuration((byte) 0x01, (byte) 0));
        assertEquals(20000, BufferUtils.getOpusPacketDuration((byte) 0x02, (byte) 0));
        // The low six bits of 0xC5 give 5 frames, and 5 × 10 ms is 50000.
        assertEquals(50000, BufferUtils.getOpusPacketDuration((byte) 0x03, (byte) 0xC5));
    }

    @Test
    public void codecSpecificDataHoldsTheHeaderThenPreSkipAndDelayInNanoseconds() {
        // Bytes 10 and 11 hold the pre-skip in little-endian order: 0x0138, which is 312 samples.
        byte[] header = new byte[19];
        header[10] = 0x38;
        header[11] = 0x01;
        List<byte[]> data = BufferUtils.buildCodecSpecificData(header);

        assertEquals(3, data.size());
        assertSame(header, data.get(0));
        // The pre-skip is converted to nanoseconds at 48 kHz: 312 × 10^9 / 48000 = 6,500,000. It
        // is stored as a long in native byte order.
        assertEquals(312L * 1_000_000_000L / 48_000L, ByteBuffer.wrap(data.get(1)).order(ByteOrder.nativeOrder()).getLong());
        // The third buffer is a fixed 80 ms, given in nanoseconds.
        assertEquals(80_000_000L, ByteBuffer.wrap(data.get(2)).order(ByteOrder.nativeOrder()).getLong());
    }

    @Test
    public void fixedPointAndUnsignedReadersTakeFourOrEightBytes() {
        // 2.30 fixed point: 0x40000000 / 2^30 is 1.0, and the signed 0xC0000000 is -2^30, which
        // gives -1.0.
        assertEquals(1.0, BufferUtils.readFixed230(ByteBuffer.wrap(new byte[]{0x40, 0, 0, 0})), 0);
        assertEquals(-1.0, BufferUtils.readFixed230(ByteBuffer.wrap(new byte[]{(byte) 0xC0, 0, 0, 0})), 0);
        // 16.16 fixed point: 0x00018000 / 65536 = 1.5.
        assertEquals(1.5, BufferUtils.readFixed1616(ByteBuffer.wrap(new byte[]{0, 1, (byte) 0x80, 0})), 0);
        // The fixed-point readers are big-endian whatever the buffer's order.
        assertEquals(1.5, BufferUtils.readFixed1616(ByteBuffer.wrap(new byte[]{0, 1, (byte) 0x80, 0}).order(ByteOrder.LITTLE_ENDIAN)), 0);
        assertEquals(4294967295L, BufferUtils.readUint32(ByteBuffer.wrap(new byte[]{-1, -1, -1, -1})));
        // 1 × 2^32 + 2 = 4294967298.
        assertEquals(4294967298L, BufferUtils.readUint64(ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0, 0, 0, 2})));
        try {
            // With the top bit set, the value does not fit a signed long, so the read throws.
            BufferUtils.readUint64(ByteBuffer.wrap(new byte[]{(byte) 0x80, 0, 0, 0, 0, 0, 0, 0}));
            fail("a value over Long.MAX_VALUE was read");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void toBoxedClassMapsPrimitivesToTheirWrappers() {
        // Primitive classes map to their wrappers, void maps to Void, and a class that is not
        // primitive such as String comes back as it is.
        assertSame(Integer.class, BufferUtils.toBoxedClass(JvmClassMappingKt.getKotlinClass(int.class)));
        assertSame(Void.class, BufferUtils.toBoxedClass(JvmClassMappingKt.getKotlinClass(void.class)));
        assertSame(String.class, BufferUtils.toBoxedClass(JvmClassMappingKt.getKotlinClass(String.class)));
        assertSame(Boolean.class, BufferUtils.toBoxedClass(JvmClassMappingKt.getKotlinClass(boolean.class)));
    }
}
