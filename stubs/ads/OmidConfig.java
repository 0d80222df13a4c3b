/*
 * Stand-in for a Mobile Ads internal: the Open Measurement settings; debug logging is off unless
 * set.
 */
package ads;

public final class OmidConfig {

    public static volatile boolean debugEnabled;

    private OmidConfig() {
    }
}
