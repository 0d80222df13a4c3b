/*
 * Builds a styled dialog that shows one bundled HTML page in a web view. newInstance stores the
 * page index and theme flag as fragment arguments, and onCreateDialog reads them back when the
 * framework creates the dialog. onCreateDialog then inflates the layout, picks the asset file and
 * configures the builder with OK and "Rate Us!" buttons wired to AboutDialogCallback. Last, it
 * loads the page into the web view inside that layout.
 */
package app.billing2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pririlin.MysticMindReader.R;

import java.io.IOException;
import java.io.InputStream;

import dialogs.StyledDialog;
import theming.ThemeColors;

/**
 * Dialog showing an HTML page from the app's assets in a web view.
 *
 */
public class AboutDialogFragment extends DialogFragment {

    /**
     * Creates a new instance of the dialog.
     *
     * @param position index of the page to load; 0 loads the about page
     * @return the dialog fragment
     */
    public static AboutDialogFragment newInstance(final int position) {
        AboutDialogFragment frag = new AboutDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("dark_theme", false);
        args.putInt("accent_color", R.color.accent);
        // Index 0 selects the about page; any other value is turned into a numbered file name in
        // onCreateDialog.
        args.putInt("loadfile_index", position);
        // The stored arguments survive recreation; onCreateDialog reads loadfile_index and
        // dark_theme back from them.
        frag.setArguments(args);
        return frag;
    }

    /**
     * Creates the dialog.
     *
     * @return the dialog
     */
    @SuppressLint("InflateParams")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View view;
        try {
            // Inflating with a null root gives a view with no parent; an InflateException is
            // rethrown, so the dialog is never created.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.aboutus, null);
        } catch (InflateException e) {
            throw new IllegalStateException("This device does not support Web Views.");
        }
        final int position = getArguments().getInt("loadfile_index");
        String fileName;
        // Example: position 3 gives "MysticMindReader3.html", and position 0 gives
        // "tct_about.html".
        switch (position) {
            case 0:
                fileName = "tct_about.html"; 
                break;
            default:
                fileName = "MysticMindReader" + position + ".html";
        }
        FragmentActivity activity = getActivity();
        StyledDialog.Builder builder = new StyledDialog.Builder(activity);
        // newInstance stores false, so theme 1 is used unless the arguments were changed
        // afterwards.
        builder.theme = getArguments().getBoolean("dark_theme") ? 2 : 1;
        // detach the custom view from any previous parent
        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        builder.customView = view;
        builder.wrapInScrollView = false;
        builder.positiveText = activity.getText(android.R.string.ok);
        builder.negativeText = "Rate Us!";
        builder.positiveColor = ThemeColors.stateList(activity, Color.parseColor("#000000"));
        builder.positiveColorSet = true;
        builder.negativeColor = ThemeColors.stateList(activity, Color.parseColor("#000000"));
        builder.negativeColorSet = true;
        builder.buttonCallback = new AboutDialogCallback(this);
        // The dialog holds the same view object, so the page loaded into it below still appears in
        // the dialog.
        StyledDialog dialog = new StyledDialog(builder);
        WebView wv1=(WebView) view.findViewById(R.id.webview);
        AssetManager mngr = requireContext().getAssets();
        InputStream in_s;
        try {
	        in_s = mngr.open(fileName);
	        byte[] b = new byte[in_s.available()];
	        in_s.read(b);
	        in_s.close();
	        // The base URL lets relative links and images in the page resolve to other files under
	        // assets.
	        wv1.loadDataWithBaseURL("file:///android_asset/", new String(b), "text/html", "utf-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        	;
        }            
        wv1.getSettings().setBuiltInZoomControls(true);
        wv1.setBackgroundColor(Color.TRANSPARENT);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        wv1.getSettings().setDisplayZoomControls(false);
        wv1.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        wv1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        return dialog;
    }

}
