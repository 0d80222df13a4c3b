/*
 * A ParamCommand that passes a single string value to any ParamTarget.
 */
package ads.runtime;

import core.ParamCommand;
import core.ParamTarget;

public final class StringParamSetter implements ParamCommand {
    /**
     * Left null by the no-argument constructor, and applyTo then passes null on.
     */
    public String value;

    public StringParamSetter() {
    }

    public StringParamSetter(final String value) {
        this.value = value;
    }

    @Override
    public final void applyTo(ParamTarget target) {
        target.setParam(value);
    }
}
