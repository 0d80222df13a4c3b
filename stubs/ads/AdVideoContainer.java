/*
 * Stand-in for a Mobile Ads internal: the view group of an ad video, with its loading spinner, the
 * texture the video draws on and the frame last taken from it.
 */
package ads;

import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

public final class AdVideoContainer {

    public final ViewGroup container;

    public final View spinnerView;

    public TextureView textureView;

    public Bitmap frameBitmap;

    public boolean removeSpinner;

    public boolean frameGrabbed;

    public boolean spinnerEnabled = true;

    /** A frame grab that takes longer than this many milliseconds turns the spinner off. */
    public final long jankThresholdMs;

    /** Where timings are recorded; may be null. */
    public CsiTicket ticket;

    public AdVideoContainer(ViewGroup container, View spinnerView, long jankThresholdMs) {
        this.container = container;
        this.spinnerView = spinnerView;
        this.jankThresholdMs = jankThresholdMs;
    }
}
