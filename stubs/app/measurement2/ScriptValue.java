/*
 * Stand-in for an Analytics internal: a value of the measurement rule script.
 */
package app.measurement2;

public interface ScriptValue {

    Double toNumber();
}
