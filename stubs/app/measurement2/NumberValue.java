/*
 * Stand-in for an Analytics internal: a number value of the measurement rule script.
 */
package app.measurement2;

public final class NumberValue implements ScriptValue {

    public final Double value;

    public NumberValue(Double value) {
        this.value = value;
    }

    @Override
    public Double toNumber() {
        return value;
    }
}
