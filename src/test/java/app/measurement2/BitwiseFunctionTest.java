/*
 * Checks BitwiseFunction, which handles the BITWISE_* commands on ScriptValue arguments through an
 * Evaluator. Operands are truncated and wrapped to signed 32-bit integers. The unsigned right
 * shift alone returns an unsigned value. A binary command with one argument throws
 * IllegalArgumentException.
 */
package app.measurement2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

import script.Evaluator;

public class BitwiseFunctionTest {
    /**
     * Returns each argument as it is, so the NumberValue reaches the function unchanged.
     */
    private static final Evaluator AS_GIVEN = value -> value;

    private final BitwiseFunction function = new BitwiseFunction();

    private double apply(String command, double... arguments) {
        ArrayList<ScriptValue> list = new ArrayList<>();
        for (double argument : arguments) {
            list.add(new NumberValue(argument));
        }
        return function.handle(command, AS_GIVEN, list).toNumber();
    }

    @Test
    public void logicOperatorsWorkOnSigned32BitIntegers() {
        assertEquals(1.0, apply("BITWISE_AND", 5, 3), 0);
        assertEquals(7.0, apply("BITWISE_OR", 5, 3), 0);
        assertEquals(6.0, apply("BITWISE_XOR", 5, 3), 0);
        // ~5 in two's complement is -6.
        assertEquals(-6.0, apply("BITWISE_NOT", 5), 0);
        // Operands drop their fraction and wrap modulo 2^32 first.
        assertEquals(5.0, apply("BITWISE_AND", 4294967296.0 + 5, 7), 0);
        // 4294967295 wraps to -1 in 32 bits, and -1 OR 0 is -1.
        assertEquals(-1.0, apply("BITWISE_OR", 4294967295.0, 0), 0);
        // 3.9 truncates to 3, and AND with -1, which has every bit set, keeps it at 3.
        assertEquals(3.0, apply("BITWISE_AND", 3.9, -1), 0);
    }

    @Test
    public void shiftsUseTheLowFiveBitsOfTheCount() {
        // 33 & 31 is 1, so the shift is 1 << 1 = 2.
        assertEquals(2.0, apply("BITWISE_LEFT_SHIFT", 1, 33), 0);
        // Shifting into bit 31 sets the sign bit, which gives Integer.MIN_VALUE.
        assertEquals(-2147483648.0, apply("BITWISE_LEFT_SHIFT", 1, 31), 0);
        // The signed shift copies the sign bit, so -8 >> 1 is -4.
        assertEquals(-4.0, apply("BITWISE_RIGHT_SHIFT", -8, 1), 0);
        // The unsigned shift reads its left operand as unsigned, so the result is never negative.
        assertEquals(2147483644.0, apply("BITWISE_UNSIGNED_RIGHT_SHIFT", -8, 1), 0);
        // A count of 32 masks to 0, so -1 is left whole and read as unsigned 4294967295.
        assertEquals(4294967295.0, apply("BITWISE_UNSIGNED_RIGHT_SHIFT", -1, 32), 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aBinaryOperatorNeedsTwoArguments() {
        apply("BITWISE_AND", 1);
    }
}
