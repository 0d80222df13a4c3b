/*
 * Stand-in for a Mobile Ads internal: an ad error with its code, as a Throwable so that a future's
 * callback can take it.
 */
package ads;

public final class AdErrors extends Exception {

    public final int code;

    private AdErrors(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public static AdErrors create(int code, String message, Throwable cause) {
        return new AdErrors(code, message, cause);
    }
}
