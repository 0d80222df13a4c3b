/*
 * Stand-in for a Mobile Ads internal (a crypto keyset handle): a keyset ready for use; a keyset
 * without keys is refused.
 */
package ads;

import java.security.GeneralSecurityException;

public final class KeyBundle {

    public final StoredKeys keys;

    private KeyBundle(StoredKeys keys) {
        this.keys = keys;
    }

    public static KeyBundle fromProto(StoredKeys keys) throws GeneralSecurityException {
        if (keys.bytes.length == 0) {
            throw new GeneralSecurityException("empty keyset");
        }
        return new KeyBundle(keys);
    }
}
