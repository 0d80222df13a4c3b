/*
 * Supplies a format name string, with the type code choosing the source. Type 0 lower-cases an
 * AdFormatHolder's format, and other types return a RequestComponents' stored formatName as is.
 */
package ads.runtime;

import core.Checks;
import core.InstanceProvider;
import core.RequestComponents;

import java.util.Locale;

public final class LowerCaseValueProvider implements InstanceProvider {
    public final int type;
    public final Object source;

    public LowerCaseValueProvider(int type, Object source) {
        this.type = type;
        this.source = source;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                // Locale.ROOT keeps the result independent of the device locale, so "BANNER"
                // always becomes "banner".
                String lowerCase = ((AdFormatHolder) this.source).format.toLowerCase(Locale.ROOT);
                Checks.notNull(lowerCase);
                return lowerCase;
            default:
                return ((RequestComponents) this.source).formatName;
        }
    }
}
