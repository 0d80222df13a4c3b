/*
 * Stand-in for the colour helper of the material-dialogs library (its support-library dependencies
 * are served by no registry here): the colour list of a dialog button, the given colour when
 * enabled and a faded one when disabled.
 */
package theming;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;

public final class ThemeColors {

    private ThemeColors() {
    }

    public static ColorStateList stateList(Context context, int color) {
        float disabledAlpha = 0.3f;
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true)
                && value.type == TypedValue.TYPE_FLOAT) {
            disabledAlpha = value.getFloat();
        }
        int disabled = Color.argb(Math.round(Color.alpha(color) * disabledAlpha), Color.red(color),
                Color.green(color), Color.blue(color));
        return new ColorStateList(
                new int[][] {new int[] {-android.R.attr.state_enabled}, new int[] {}},
                new int[] {disabled, color});
    }
}
