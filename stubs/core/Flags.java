/*
 * Stand-in for a Mobile Ads internal: the flags that WebView registration reads.
 */
package core;

public final class Flags {

    /** Whether a WebView registration is reported as a metric; off unless set. */
    public static final BooleanFlag REPORT_WEBVIEW_REGISTRATION = new BooleanFlag("report_webview_registration", false);

    /** The ad unit a cookie query is made for; empty unless set. */
    public static final StringFlag COOKIE_QUERY_AD_UNIT = new StringFlag("cookie_query_ad_unit", "");

    private Flags() {
    }
}
