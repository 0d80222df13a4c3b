/*
 * Maps a source object to an AdInitiator value, with the type code choosing how the source is
 * read. With type 0 the source is an AdFormatHolder and its format string is translated into an
 * initiator. With any other type the source is a RequestComponents and its stored initiator is
 * returned unchanged.
 */
package ads.runtime;

import core.AdInitiator;
import core.InstanceProvider;
import core.RequestComponents;

public final class AdTypeResolver implements InstanceProvider {
    public final int type;
    public final Object source;

    public AdTypeResolver(int type, Object source) {
        this.type = type;
        this.source = source;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                // Intermediate code from the string switch. The value 65535 set in the default
                // branch matches none of the second switch's cases, so an unknown format resolves
                // to AD_INITIATER_UNSPECIFIED.
                char c;
                String str = ((AdFormatHolder) this.source).format;
                // Matching is exact and case-sensitive, so "banner" falls to the default. A null
                // format throws NullPointerException from the string switch.
                switch (str) {
                    case "NATIVE":
                        c = 2;
                        break;
                    case "INTERSTITIAL":
                        c = 1;
                        break;
                    case "REWARDED":
                        c = 3;
                        break;
                    case "BANNER":
                        c = 0;
                        break;
                    default:
                        c = 65535;
                        break;
                }
                switch (c) {
                    case 0:
                        return AdInitiator.BANNER;
                    case 1:
                        return AdInitiator.INTERSTITIAL;
                    case 2:
                        return AdInitiator.AD_LOADER;
                    case 3:
                        return AdInitiator.REWARD_BASED_VIDEO_AD;
                    default:
                        return AdInitiator.AD_INITIATER_UNSPECIFIED;
                }
            default:
                return ((RequestComponents) this.source).initiator;
        }
    }
}
