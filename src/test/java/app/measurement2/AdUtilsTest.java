/*
 * Checks the AdUtils helpers. The UTF-8 decoders turn two, three or four bytes into chars and
 * throw InvalidDataException on malformed input. formatMessage fills %s placeholders, and the
 * index checks word their exceptions in set ways. The array copiers follow the toArray
 * conventions. getEffectiveAdUnitId picks a unit id from a JSON mapping list by prefix patterns.
 */
package app.measurement2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import proto.InvalidDataException;

public class AdUtilsTest {

    @Test
    public void decodesTwoThreeAndFourByteUtf8() throws InvalidDataException {
        char[] chars = new char[2];
        // 0xC3 0xA9 carries the bits 00011 and 101001, which join to 0xE9.
        AdUtils.decodeUtf8Double((byte) 0xC3, (byte) 0xA9, chars, 0);
        assertEquals('\u00E9', chars[0]);
        // 0xE2 0x82 0xAC carries 0010, 000010 and 101100, which join to 0x20AC.
        AdUtils.decodeUtf8Triple((byte) 0xE2, (byte) 0x82, (byte) 0xAC, chars, 0);
        assertEquals('\u20AC', chars[0]);
        // The bits join to 0x1F600, which is above 0xFFFF, so the decoder writes a surrogate pair
        // into chars[0] and chars[1].
        AdUtils.decodeUtf8Quad((byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x80, chars, 0);
        assertArrayEquals(new char[]{'\uD83D', '\uDE00'}, chars);
    }

    @Test
    public void rejectsOverlongSurrogateAndOutOfRangeUtf8() {
        char[] chars = new char[2];
        // In order: an overlong two-byte form, an overlong three-byte form, an encoded surrogate
        // (0xD800), an overlong four-byte form, a code point past 0x10FFFF (0x110000), and a
        // continuation byte 0x41 that lacks the 10xxxxxx pattern.
        byte[][] invalid = {
                {(byte) 0xC1, (byte) 0xBF},
                {(byte) 0xE0, (byte) 0x9F, (byte) 0xBF},
                {(byte) 0xED, (byte) 0xA0, (byte) 0x80},
                {(byte) 0xF0, (byte) 0x8F, (byte) 0xBF, (byte) 0xBF},
                {(byte) 0xF4, (byte) 0x90, (byte) 0x80, (byte) 0x80},
                {(byte) 0xE2, (byte) 0x41, (byte) 0xAC},
        };
        for (byte[] bytes : invalid) {
            try {
                if (bytes.length == 2) {
                    AdUtils.decodeUtf8Double(bytes[0], bytes[1], chars, 0);
                } else if (bytes.length == 3) {
                    AdUtils.decodeUtf8Triple(bytes[0], bytes[1], bytes[2], chars, 0);
                } else {
                    AdUtils.decodeUtf8Quad(bytes[0], bytes[1], bytes[2], bytes[3], chars, 0);
                }
                fail("accepted " + Arrays.toString(bytes));
            } catch (InvalidDataException expected) {
            }
        }
    }

    @Test
    public void formatMessageAndTheIndexChecksWordTheirMessages() {
        // Arguments with no placeholder are appended in square brackets. Placeholders with no
        // argument stay as %s. A null argument prints as "null".
        assertEquals("x 1 [2]", AdUtils.formatMessage("x %s", 1, 2));
        assertEquals("a (%s)", AdUtils.formatMessage("%s (%s)", "a"));
        assertEquals("null is null", AdUtils.formatMessage("%s is %s", null, "null"));
        // checkIndex treats the index as a position, so an index equal to the size passes.
        AdUtils.checkIndex(3, 3);
        assertIndexMessage("index (4) must not be greater than size (3)", () -> AdUtils.checkIndex(4, 3));
        assertIndexMessage("index (3) must be less than size (3)", () -> AdUtils.checkElementIndex(3, 3));
        // The index is reported before the size: (-1, -1) gets the negative-index message, while
        // (0, -1) gets the negative-size IllegalArgumentException tested below.
        assertIndexMessage("index (-1) must not be negative", () -> AdUtils.checkElementIndex(-1, -1));
        assertIndexMessage("end index (1) must not be less than start index (2)", () -> AdUtils.checkPositionIndexes(2, 1, 3));
        // The start is checked against the size before end against start, so (4, 4, 3) names the
        // start index.
        assertIndexMessage("start index (4) must not be greater than size (3)", () -> AdUtils.checkPositionIndexes(4, 4, 3));
        try {
            AdUtils.checkElementIndex(0, -1);
            fail("a negative size was accepted");
        } catch (IllegalArgumentException expected) {
            assertEquals("negative size: -1", expected.getMessage());
        }
    }

    /**
     * Requires an IndexOutOfBoundsException with exactly this message; any other exception type
     * propagates and fails the test.
     */
    private static void assertIndexMessage(String message, Runnable check) {
        try {
            check.run();
            fail("no exception for: " + message);
        } catch (IndexOutOfBoundsException expected) {
            assertEquals(message, expected.getMessage());
        }
    }

    @Test
    public void toTypedArrayReusesALargeEnoughArrayAndMarksTheEnd() {
        List<Object> list = Arrays.asList("a", "b");
        Object[] roomy = {"x", "x", "x", "x"};

        // An array with room is filled in place. The slot right after the last element is set to
        // null, and slots beyond it are left alone, so roomy ends as a, b, null, x.
        assertSame(roomy, AdUtils.toTypedArray(list, roomy));
        assertArrayEquals(new Object[]{"a", "b", null, "x"}, roomy);
        String[] small = new String[1];
        // An array that is too small is replaced by a new one of the same component type, here
        // String[].
        Object[] grown = AdUtils.toTypedArray(list, small);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new Object[]{"a", "b"}, grown);
        assertArrayEquals(new Object[]{"a", "b"}, AdUtils.toObjectArray(list));
        // An empty list returns the shared EMPTY_OBJECTS instead of a new array.
        assertSame(AdUtils.EMPTY_OBJECTS, AdUtils.toObjectArray(Arrays.asList()));
    }

    @Test
    public void effectiveAdUnitIdComesFromTheFirstMappingThatIncludesAndDoesNotExclude() throws Exception {
        JSONObject config = new JSONObject("{\"map\":["
                + "{\"including\":[\"banner\"],\"excluding\":[\"banner_x\"],\"effective_ad_unit_id\":\"first\"},"
                + "{\"including\":[\"ban\"],\"effective_ad_unit_id\":\"second\"},"
                + "{\"excluding\":[\"zzz\"],\"effective_ad_unit_id\":\"never\"}]}");

        // banner_1 starts with "banner" and not with "banner_x", so the first mapping wins.
        assertEquals("first", AdUtils.getEffectiveAdUnitId(config, "banner_1", "map"));
        // banner_x1 is excluded by the first mapping, and it starts with "ban", so the second
        // mapping wins.
        assertEquals("second", AdUtils.getEffectiveAdUnitId(config, "banner_x1", "map"));
        // Patterns only anchor at the start of the ad unit id.
        assertEquals("", AdUtils.getEffectiveAdUnitId(config, "my_banner", "map"));
        // A null id, a null config or a missing key all give "". The third mapping has no
        // including list, so it never matched "my_banner" above.
        assertEquals("", AdUtils.getEffectiveAdUnitId(config, null, "map"));
        assertEquals("", AdUtils.getEffectiveAdUnitId(null, "banner_1", "map"));
        assertEquals("", AdUtils.getEffectiveAdUnitId(config, "banner_1", "other"));
    }
}
