/*
 * Boolean flag backed by one shared Flag, built at class load from the measurement package's flag
 * URI with its key and true passed to createBoolean. isEnabled reads the flag's current value.
 */
package app.measurement2;

import android.net.Uri;

public final class FixEngagementFlag implements BooleanFlag {
    public static final Flag fixEngagementFlag;

    static {
        Uri uri = FlagUris.forPackage("com.google.android.gms.measurement");
        fixEngagementFlag = new FlagFactory(null, uri, "", "", true, false, true, false, null).createBoolean("measurement.fix_engagement_on_reset_analytics_data", true);
    }

    @Override
    public final boolean isEnabled() {
        // The value is cast to Boolean and unboxed, so a null value would throw
        // NullPointerException.
        return ((Boolean) fixEngagementFlag.get()).booleanValue();
    }
}
