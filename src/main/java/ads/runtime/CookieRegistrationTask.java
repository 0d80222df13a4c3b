/*
 * Runs one of two jobs selected by taskType. Type 0 checks whether a WebView accepts third-party
 * cookies and may report that result and start a query-info request. Any other type registers app
 * metadata with a measurement scheduler.
 */
package ads.runtime;

import core.BooleanFlag;
import core.Flags;
import core.StringFlag;

import android.content.Context;
import android.os.Binder;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.WebView;

import app.measurement.AppMetadata;
import app.measurement.MeasurementServiceImpl;

import flags.FlagRegistry;
import query.QueryInfoLoader;
import registry.ServiceRegistry;
import request.LoadRequest;

public final class CookieRegistrationTask implements Runnable {
    public final int taskType;
    public Binder owner;
    public Object argument;

    public CookieRegistrationTask(Binder owner, Object argument, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Stays false when no CookieManager is available, so both the report and the query
        // generation below treat that case as not accepting cookies.
        boolean acceptsThirdPartyCookies = false;
        switch (this.taskType) {
            case 0:
                SignalGenerator signalGenerator = (SignalGenerator) this.owner;
                WebView webView = (WebView) this.argument;
                CookieManager cookieManager = ServiceRegistry.INSTANCE.webViewHelper.getCookieManager();
                if (cookieManager != null) {
                    acceptsThirdPartyCookies = cookieManager.acceptThirdPartyCookies(webView);
                }
                BooleanFlag booleanFlag = Flags.REPORT_WEBVIEW_REGISTRATION;
                FlagRegistry flagRegistry = FlagRegistry.INSTANCE;
                // The "reg_wv" metric is sent only while the REPORT_WEBVIEW_REGISTRATION flag is
                // on. Its "tpc" value is "1" or "0" from the cookie check.
                if (((Boolean) flagRegistry.store.get(booleanFlag)).booleanValue()) {
                    MetricsReporter.report(signalGenerator.metricsClient, signalGenerator.metricsContext, "reg_wv", new Pair[] {new Pair<>("tpc", acceptsThirdPartyCookies ? "1" : "0")});
                }
                // Query info is generated only for a WebView that accepts third-party cookies. It
                // uses the ad unit id held in the COOKIE_QUERY_AD_UNIT flag and a load request
                // whose request agent is "paw".
                if (acceptsThirdPartyCookies) {
                    Context context = signalGenerator.context;
                    StringFlag stringFlag = Flags.COOKIE_QUERY_AD_UNIT;
                    LoadRequest.Builder builder = new LoadRequest.Builder();
                    builder.params.requestAgent = "paw";
                    QueryInfoLoader.generate(context, (String) flagRegistry.store.get(stringFlag), new LoadRequest(builder), new GenerateCallback());
                    return;
                }
                return;
            default:
                MeasurementServiceImpl measurementService = (MeasurementServiceImpl) this.owner;
                AppMetadata appMetadata = (AppMetadata) this.argument;
                // The scheduler is prepared before the app is registered with it, which matches
                // the order used for metadata updates.
                measurementService.scheduler.prepare();
                measurementService.scheduler.registerApp(appMetadata);
                return;
        }
    }
}
