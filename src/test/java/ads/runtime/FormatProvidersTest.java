/*
 * Checks two providers that read an ad format from a holder: AdTypeResolver turns the format name
 * into an AdInitiator, and LowerCaseValueProvider returns the format in lower case. The first
 * constructor argument picks the source. With 0 the format string comes through an AdFormatHolder.
 * With 1 the value is read from RequestComponents as it stands.
 */
package ads.runtime;

import static org.junit.Assert.assertEquals;

import core.AdInitiator;
import core.RequestComponents;

import java.util.Locale;

import org.junit.Test;

public class FormatProvidersTest {

    /**
     * Builds a mode 0 resolver, so the string goes through AdFormatHolder and StringParamSetter
     * before it is matched.
     */
    private static Object resolve(String format) {
        return new AdTypeResolver(0, new AdFormatHolder(new StringParamSetter(format))).get();
    }

    @Test
    public void formatNamesMapToInitiatorsExactly() {
        assertEquals(AdInitiator.BANNER, resolve("BANNER"));
        assertEquals(AdInitiator.INTERSTITIAL, resolve("INTERSTITIAL"));
        assertEquals(AdInitiator.AD_LOADER, resolve("NATIVE"));
        assertEquals(AdInitiator.REWARD_BASED_VIDEO_AD, resolve("REWARDED"));
        // Matching is case-sensitive, so lower-case "banner" falls through to
        // AD_INITIATER_UNSPECIFIED.
        assertEquals(AdInitiator.AD_INITIATER_UNSPECIFIED, resolve("banner"));
        assertEquals(AdInitiator.INTERSTITIAL, new AdTypeResolver(1, new RequestComponents(AdInitiator.INTERSTITIAL, "x")).get());
    }

    @Test
    public void formatIsLowerCasedWhateverTheLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("interstitial", new LowerCaseValueProvider(0, new AdFormatHolder(new StringParamSetter("INTERSTITIAL"))).get());
        } finally {
            // Restored in finally so that a failed assertion does not leave later tests on the
            // Turkish locale.
            Locale.setDefault(saved);
        }
        // Mode 1 returns the RequestComponents string unchanged, capital B and all.
        assertEquals("Banner", new LowerCaseValueProvider(1, new RequestComponents(AdInitiator.BANNER, "Banner")).get());
    }
}
