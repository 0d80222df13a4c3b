/*
 * Stand-in for a protobuf-lite internal: the charset of protobuf strings.
 */
package app.measurement2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TextEncoding {

    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private TextEncoding() {
    }
}
