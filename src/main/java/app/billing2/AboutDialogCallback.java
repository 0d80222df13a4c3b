package app.billing2;

import dialogs.StyledDialog;

/**
 * Button callback of the about dialog.
 *
 */
public final class AboutDialogCallback implements StyledDialog.ButtonCallback {

	/** The about dialog fragment. */
	public final AboutDialogFragment fragment;

	/**
	 * Instantiates a new about dialog callback.
	 *
	 * @param fragment the fragment
	 */
	public AboutDialogCallback(final AboutDialogFragment fragment) {
		
		// The fragment reference is stored only; this callback overrides no button handler here.
		this.fragment = fragment;
	}

	
}
