/*
 * Stand-in for a Play services internal (Phenotype): the content URI of a flag package.
 */
package app.measurement2;

import android.net.Uri;

public final class FlagUris {

    private FlagUris() {
    }

    public static Uri forPackage(String packageName) {
        return new Uri.Builder().scheme("content").authority("flags").appendPath(packageName).build();
    }
}
