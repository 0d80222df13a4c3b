/*
 * Stand-in for a protobuf-lite internal: the schema source for generated lite messages.
 */
package app.measurement2;

public final class GeneratedInfoFactory implements InfoFactory {

    public static final GeneratedInfoFactory INSTANCE = new GeneratedInfoFactory();

    private GeneratedInfoFactory() {
    }
}
