/*
 * Stand-in for a protobuf-lite internal: input that is not a valid protocol message.
 */
package proto;

import java.io.IOException;

public class InvalidDataException extends IOException {

    public InvalidDataException(String message) {
        super(message);
    }

    public static InvalidDataException invalidUtf8() {
        return new InvalidDataException("Invalid UTF-8 in a protocol message");
    }
}
