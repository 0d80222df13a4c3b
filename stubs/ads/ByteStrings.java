/*
 * Stand-in for a protobuf-lite internal used by Mobile Ads: the empty byte sequence.
 */
package ads;

public final class ByteStrings {

    public static final ByteSequence empty = new ByteSequence(new byte[0]);

    private ByteStrings() {
    }
}
