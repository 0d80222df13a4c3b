/*
 * Stand-in for a Mobile Ads internal: where a stored keyset is read from.
 */
package ads;

import java.io.InputStream;

public final class KeysetSource {

    public final InputStream stream;

    public KeysetSource(InputStream stream) {
        this.stream = stream;
    }
}
