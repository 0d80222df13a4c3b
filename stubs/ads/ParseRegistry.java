/*
 * Stand-in for a protobuf-lite internal: the registry of extensions a parse may meet; DEFAULT
 * holds none.
 */
package ads;

public final class ParseRegistry {

    public static final ParseRegistry DEFAULT = new ParseRegistry();

    private ParseRegistry() {
    }
}
