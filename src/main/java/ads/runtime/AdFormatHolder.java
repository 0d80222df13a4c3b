/*
 * Holds the ad format string copied from a StringParamSetter.
 */
package ads.runtime;

public final class AdFormatHolder {
    public final String format;

    public AdFormatHolder(final StringParamSetter param) {
        this.format = param.value;
    }
}
