/*
 * Stand-in for a Mobile Ads internal: the ads service locator as the ads utilities see it; its
 * error reporter hands reports to the app's ad state (adservices.AdServices).
 */
package services;

public final class AdServices {

    /** Reports an exception caught in ads code, naming where. */
    public static final class ErrorReporter {

        public void report(String where, Throwable throwable) {
            adservices.AdServices.instance.appState.reportException(where, throwable);
        }
    }

    public static final AdServices instance = new AdServices();

    public final ErrorReporter errorReporter = new ErrorReporter();

    private AdServices() {
    }
}
