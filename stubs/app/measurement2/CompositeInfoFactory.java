/*
 * Stand-in for a protobuf-lite internal: schema sources asked in the order given.
 */
package app.measurement2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CompositeInfoFactory implements InfoFactory {

    public final List<InfoFactory> factories;

    public CompositeInfoFactory(InfoFactory... factories) {
        this.factories = Collections.unmodifiableList(Arrays.asList(factories));
    }
}
