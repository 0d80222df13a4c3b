/*
 * Stand-in for a Mobile Ads internal: the registry of shared services, here the WebView helper.
 */
package registry;

import android.webkit.CookieManager;

public final class ServiceRegistry {

    /** Reaches WebView services, which are missing when no WebView is installed. */
    public static final class WebViewHelper {

        /** The CookieManager, or null when WebView cannot be loaded. */
        public CookieManager getCookieManager() {
            try {
                return CookieManager.getInstance();
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    public static final ServiceRegistry INSTANCE = new ServiceRegistry();

    public final WebViewHelper webViewHelper = new WebViewHelper();
}
