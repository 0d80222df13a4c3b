/*
 * A Transform that adds the input string as a "nas" query parameter to each eligible Uri in a
 * fixed list.
 */
package ads.runtime;

import core.Transform;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class UriListAppender implements Transform {
    public final SignalGenerator signalGenerator;
    public final List uris;

    public UriListAppender(SignalGenerator signalGenerator, List uris) {
        this.signalGenerator = signalGenerator;
        this.uris = uris;
    }

    @Override
    public final Object apply(Object obj) {
        SignalGenerator generator = this.signalGenerator;
        List list = this.uris;
        String str = (String) obj;
        // A new list is built and returned, so the stored list is never modified and its order is
        // kept.
        ArrayList arrayList = new ArrayList();
        for (Uri uri : (List<Uri>) list) {
            // A Uri is changed only when it passes the generator's allowed hosts and paths and the
            // string is non-empty. All other URIs are copied through unchanged.
            if (SignalGenerator.isEligible(uri, generator.allowedHosts, generator.allowedPaths) && !TextUtils.isEmpty(str)) {
                uri = SignalGenerator.addQueryParam(uri, "nas", str);
            }
            arrayList.add(uri);
        }
        return arrayList;
    }
}
