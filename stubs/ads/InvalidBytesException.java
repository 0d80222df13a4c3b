/*
 * Stand-in for a protobuf-lite internal: input that is not a valid protocol message.
 */
package ads;

import java.io.IOException;

public class InvalidBytesException extends IOException {

    public InvalidBytesException(String message) {
        super(message);
    }

    public static InvalidBytesException invalidUtf8() {
        return new InvalidBytesException("Invalid UTF-8 in a protocol message");
    }
}
