/*
 * Stand-in for an Analytics internal: helpers of the measurement rule script. A command is named
 * by its Command name; numbers become 32-bit integers as in JavaScript (NaN and infinities are 0,
 * the rest is truncated and taken modulo 2^32).
 */
package app.measurement2;

import java.util.List;

public final class ScriptUtil {

    private ScriptUtil() {
    }

    public static Command parseCommand(String name) {
        try {
            return Command.valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new IllegalArgumentException("Unsupported command: " + name);
        }
    }

    public static void checkArgCount(Command command, int count, List arguments) {
        if (arguments.size() != count) {
            throw new IllegalArgumentException(command.name() + " operation requires " + count + " parameters found " + arguments.size());
        }
    }

    public static long toUint32(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        double truncated = value < 0 ? Math.ceil(value) : Math.floor(value);
        double modulo = truncated % 4294967296.0;
        if (modulo < 0) {
            modulo += 4294967296.0;
        }
        return (long) modulo;
    }

    public static int toInt32(double value) {
        return (int) toUint32(value);
    }
}
