/*
 * Stand-in for an Analytics internal: the commands of the measurement rule script.
 */
package app.measurement2;

public enum Command {
    BITWISE_AND,
    BITWISE_LEFT_SHIFT,
    BITWISE_NOT,
    BITWISE_OR,
    BITWISE_RIGHT_SHIFT,
    BITWISE_UNSIGNED_RIGHT_SHIFT,
    BITWISE_XOR
}
