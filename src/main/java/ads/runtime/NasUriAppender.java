/*
 * A Transform that tags a fixed base Uri with the input string as its "nas" query parameter.
 */
package ads.runtime;

import core.Transform;

import android.net.Uri;
import android.text.TextUtils;

public final class NasUriAppender implements Transform {
    public final Uri baseUri;

    public NasUriAppender(Uri baseUri) {
        this.baseUri = baseUri;
    }

    @Override
    public final Object apply(Object obj) {
        Uri uri = this.baseUri;
        String str = (String) obj;
        // A null or empty input returns the base Uri unchanged.
        return !TextUtils.isEmpty(str) ? SignalGenerator.addQueryParam(uri, "nas", str) : uri;
    }
}
