/*
 * Stand-in for a coroutines-library internal: a unique named marker value, printed as <name>.
 */
package ads;

public final class Marker {

    public final String symbol;

    public Marker(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
