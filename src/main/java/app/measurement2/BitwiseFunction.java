/*
 * Script command handler for seven bitwise operators. The constructor registers each command name
 * it answers, and handle parses the command, checks the argument count and evaluates each argument
 * through the evaluator. It then converts the numbers to 32-bit integers, applies the operator and
 * returns the result as a NumberValue holding a double.
 */
package app.measurement2;

import java.util.ArrayList;
import script.Evaluator;

public final class BitwiseFunction extends CommandHandler {
    /**
     * Only commands added to this set are meant to reach handle; anything else falls to the
     * default branch.
     */
    public BitwiseFunction() {
        this.supported.add(Command.BITWISE_AND);
        this.supported.add(Command.BITWISE_LEFT_SHIFT);
        this.supported.add(Command.BITWISE_NOT);
        this.supported.add(Command.BITWISE_OR);
        this.supported.add(Command.BITWISE_RIGHT_SHIFT);
        this.supported.add(Command.BITWISE_UNSIGNED_RIGHT_SHIFT);
        this.supported.add(Command.BITWISE_XOR);
    }

    @Override
    public final ScriptValue handle(String str, Evaluator evaluator, ArrayList arrayList) {
        switch (ScriptUtil.parseCommand(str)) {
            case BITWISE_AND: {
                ScriptUtil.checkArgCount(Command.BITWISE_AND, 2, arrayList);
                // The left argument is evaluated before the right, so any side effects in argument
                // expressions happen in list order.
                int left = ScriptUtil.toInt32(evaluator.evaluate((ScriptValue) arrayList.get(0)).toNumber());
                return new NumberValue((double) (left & ScriptUtil.toInt32(evaluator.evaluate((ScriptValue) arrayList.get(1)).toNumber())));
            }
            case BITWISE_LEFT_SHIFT: {
                ScriptUtil.checkArgCount(Command.BITWISE_LEFT_SHIFT, 2, arrayList);
                int left = ScriptUtil.toInt32(evaluator.evaluate((ScriptValue) arrayList.get(0)).toNumber());
                // The shift count keeps only its low five bits, so a count of 33 becomes 33 & 31 =
                // 1, and 1 shifted left by 33 gives 2.
                return new NumberValue((double) (left << ((int) (ScriptUtil.toUint32(evaluator.evaluate((ScriptValue) arrayList.get(1)).toNumber()) & 0x1fL))));
            }
            case BITWISE_NOT: {
                ScriptUtil.checkArgCount(Command.BITWISE_NOT, 1, arrayList);
                // XOR with -1 flips all 32 bits, so 5 becomes -6 and 0 becomes -1.
                return new NumberValue((double) (ScriptUtil.toInt32(evaluator.evaluate((ScriptValue) arrayList.get(0)).toNumber()) ^ -1));
            }
            case BITWISE_OR: {
                ScriptUtil.checkArgCount(Command.BITWISE_OR, 2, arrayList);
                int left = ScriptUtil.toInt32(evaluator.evaluate((ScriptValue) arrayList.get(0)).toNumber());
                return new NumberValue((double) (left | ScriptUtil.toInt32(evaluator.evaluate((ScriptValue) arrayList.get(1)).toNumber())));
            }
            case BITWISE_RIGHT_SHIFT: {
                ScriptUtil.checkArgCount(Command.BITWISE_RIGHT_SHIFT, 2, arrayList);
                int left = ScriptUtil.toInt32(evaluator.evaluate((ScriptValue) arrayList.get(0)).toNumber());
                // This is a signed shift, so the sign bit is copied in: -8 shifted right by 1
                // gives -4.
                return new NumberValue((double) (left >> ((int) (ScriptUtil.toUint32(evaluator.evaluate((ScriptValue) arrayList.get(1)).toNumber()) & 0x1fL))));
            }
            case BITWISE_UNSIGNED_RIGHT_SHIFT: {
                ScriptUtil.checkArgCount(Command.BITWISE_UNSIGNED_RIGHT_SHIFT, 2, arrayList);
                // Unlike the other operators, the left operand stays the long returned by toUint32
                // and is not narrowed to int, so the shifted result is not folded back into a
                // signed 32-bit value.
                long value = ScriptUtil.toUint32(evaluator.evaluate((ScriptValue) arrayList.get(0)).toNumber());
                int shift = (int) (ScriptUtil.toUint32(evaluator.evaluate((ScriptValue) arrayList.get(1)).toNumber()) & 0x1fL);
                return new NumberValue((double) (value >>> shift));
            }
            case BITWISE_XOR: {
                ScriptUtil.checkArgCount(Command.BITWISE_XOR, 2, arrayList);
                int left = ScriptUtil.toInt32(evaluator.evaluate((ScriptValue) arrayList.get(0)).toNumber());
                return new NumberValue((double) (left ^ ScriptUtil.toInt32(evaluator.evaluate((ScriptValue) arrayList.get(1)).toNumber())));
            }
            default:
                // If rejectUnknown returned, throw null would raise a NullPointerException; the
                // statement also lets the switch end without a return value.
                rejectUnknown(str);
                throw null;
        }
    }
}
