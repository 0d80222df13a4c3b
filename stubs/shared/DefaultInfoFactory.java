/*
 * Stand-in for a protobuf-lite internal: the fallback schema source.
 */
package shared;

import app.measurement2.InfoFactory;

public final class DefaultInfoFactory implements InfoFactory {
}
