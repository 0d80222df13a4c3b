/*
 * Stand-in for a Play services internal (Phenotype): makes the flags of one flag package and holds
 * the values set for them, by full name (the flag prefix and the flag's own name). The library also
 * reads stored values with the other settings given; this stand-in keeps only the package's URI.
 */
package app.measurement2;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlagFactory {

    public final Uri uri;

    public final String flagPrefix;

    /** Values set for flags, by full name. */
    public final Map<String, Object> values = new ConcurrentHashMap<>();

    public FlagFactory(String preferencesName, Uri uri, String preferencePrefix, String flagPrefix, boolean option1, boolean option2, boolean option3, boolean option4, Object valueTransform) {
        this.uri = uri;
        this.flagPrefix = flagPrefix;
    }

    public Flag createBoolean(String name, boolean defaultValue) {
        return new Flag(this, flagPrefix + name, Boolean.valueOf(defaultValue));
    }
}
