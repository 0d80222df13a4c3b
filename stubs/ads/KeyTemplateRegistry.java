/*
 * Stand-in for a Tink internal used by Mobile Ads (KeyTemplates): looks up a key template by name.
 * Only AES-GCM templates ("AES128_GCM", "AES256_GCM") are known.
 */
package ads;

import java.security.GeneralSecurityException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class KeyTemplateRegistry {

    /** An algorithm and key size. */
    public static final class Template {

        public final String algorithm;

        public final int keySizeBits;

        Template(String algorithm, int keySizeBits) {
            this.algorithm = algorithm;
            this.keySizeBits = keySizeBits;
        }
    }

    private static final Pattern AES_GCM = Pattern.compile("AES(128|256)_GCM");

    private KeyTemplateRegistry() {
    }

    /**
     * Other Tink names, such as AES256_SIV, throw here, unlike in Tink.
     */
    public static Template forName(String name) throws GeneralSecurityException {
        Matcher matcher = AES_GCM.matcher(name);
        if (!matcher.matches()) {
            throw new GeneralSecurityException("Unknown key template: " + name);
        }
        return new Template("AES", Integer.parseInt(matcher.group(1)));
    }
}
