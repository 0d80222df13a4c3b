/*
 * Stand-in for the dialog of the material-dialogs library (its support-library dependencies are
 * served by no registry here): an AlertDialog made from a Builder whose fields say its theme
 * (1 light, 2 dark), its custom view (wrapped in a ScrollView when asked), its positive and
 * negative buttons with their colours, and the callback told which button was pressed.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

public class StyledDialog extends AlertDialog {

    private final Builder builder;

    public StyledDialog(final Builder builder) {
        super(builder.context, builder.theme == 2
                ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        this.builder = builder;
        if (builder.customView != null) {
            if (builder.wrapInScrollView) {
                ScrollView scrollView = new ScrollView(getContext());
                scrollView.addView(builder.customView);
                setView(scrollView);
            } else {
                setView(builder.customView);
            }
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.buttonCallback != null) {
                        builder.buttonCallback.onPositive(StyledDialog.this);
                    }
                }
            });
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.buttonCallback != null) {
                        builder.buttonCallback.onNegative(StyledDialog.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        colour(getButton(BUTTON_POSITIVE), builder.positiveColorSet, builder.positiveColor);
        colour(getButton(BUTTON_NEGATIVE), builder.negativeColorSet, builder.negativeColor);
    }

    private static void colour(Button button, boolean set, ColorStateList colors) {
        if (button != null && set && colors != null) {
            button.setTextColor(colors);
        }
    }

    /** Told which button of the dialog was pressed; the dialog closes either way. */
    public interface ButtonCallback {

        /**
         * The library's ButtonCallback also has onNeutral and onAny; this stub has neither, and no
         * neutral button.
         */
        default void onPositive(StyledDialog dialog) {
        }

        default void onNegative(StyledDialog dialog) {
        }
    }

    /** The dialog's settings, filled in field by field. */
    public static class Builder {
        final Context context;
        public int theme = 1;
        public View customView;
        public boolean wrapInScrollView;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public ColorStateList positiveColor;
        public boolean positiveColorSet;
        public ColorStateList negativeColor;
        public boolean negativeColorSet;
        public ButtonCallback buttonCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public StyledDialog build() {
            return new StyledDialog(this);
        }
    }
}
