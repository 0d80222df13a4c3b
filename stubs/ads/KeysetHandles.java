/*
 * Stand-in for a Tink internal used by Mobile Ads (KeysetHandle.generateNew): makes a new random
 * key for a template with javax.crypto.
 */
package ads;

import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;

public final class KeysetHandles {

    /** A handle on a newly made keyset. */
    public static final class Handle {

        public final KeysetProto keyset;

        Handle(KeysetProto keyset) {
            this.keyset = keyset;
        }
    }

    private KeysetHandles() {
    }

    public static Handle generateNew(KeyTemplateRegistry.Template template) throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance(template.algorithm);
        generator.init(template.keySizeBits);
        // Raw key bytes only; Tink's keyset also holds key ids.
        return new Handle(new KeysetProto(generator.generateKey().getEncoded()));
    }
}
