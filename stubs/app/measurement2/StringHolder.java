/*
 * Stand-in for an Analytics internal: a string value of the measurement rule script.
 */
package app.measurement2;

public final class StringHolder {

    public final String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
