package com.pririlin.MysticMindReader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import ads.AdLifecycle;
import ads.AdView;
import base.BaseActivity;
import app.billing.BillingSetupListener;
import app.billing.ProductDetails;
import app.billing.PurchaseListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.DialogOkListener;
import app.billing2.LicenseDatabase;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi")
public class ReaderFour_Page_I extends BaseActivity implements PurchaseListener, BillingSetupListener {
	public int tankId = 8;

	public static AdView adManager = null;

	public boolean adsRemoved = false;
	public List<ProductDetails> pages = new ArrayList<ProductDetails>();

	
	
	/**
	 * Only hides the ad view; it stays allocated until onDestroy.
	 */
	public final void removeView() {
		Log.d(this.getString(R.string.app_name),"InsideRemoveView");
		if (adManager != null) {
			adManager.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns false whenever the license lookup throws, so a database failure is treated as not
	 * purchased and ads stay enabled.
	 */
	public final Boolean isAdsRemoved(int position) {
		Boolean rv = false;
		try {
			LicenseDatabase db = new LicenseDatabase(ReaderFour_Page_I.this);
			rv = db.isPurchased(position);
		}
			catch(Exception e){
				new CrashReportDialog(ReaderFour_Page_I.this, e).showDialog();
				if(SplashScreen.M)
					e.printStackTrace();
			}
			return rv;
	}
	
	/**
	 * Always writes under tankId, the same product index the menu checks read, so the flag saved
	 * here is the one isAdsRemoved(tankId) returns.
	 */
	public final void saveAdFlag(Boolean removeFlag) {

			try{
				LicenseDatabase db = new LicenseDatabase(ReaderFour_Page_I.this);
			db.setPurchased(tankId, removeFlag);
			}
			catch(Exception e){
				new CrashReportDialog(ReaderFour_Page_I.this, e).showDialog();
				if(SplashScreen.M)
					e.printStackTrace();
			}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Sets one of the eighteen icons by its index; other values leave the view unchanged
	public final void setIconBackground(ImageView iv, int ordinal) {
		// Ordinals 1 to 18 match the range randomIconIndex returns; 0, negatives and values above
		// 18 fall through every branch and leave the current background in place.
		if(ordinal==1)
			iv.setBackground(getResources().getDrawable(R.raw.ic_action_favorite_outline));
		else if(ordinal==2)
			iv.setBackground(getResources().getDrawable(R.raw.ic_action_find_replace));
		else if(ordinal==3)
			iv.setBackground(getResources().getDrawable(R.raw.ic_action_lock_outline));
		else if(ordinal==4)
			iv.setBackground(getResources().getDrawable(R.raw.ic_action_payment));
		else if(ordinal==5)
			iv.setBackground(getResources().getDrawable(R.raw.ic_action_settings_input_svideo));
		else if(ordinal==6)
			iv.setBackground(getResources().getDrawable(R.raw.ic_action_trending_up));
		else if(ordinal==7)
			iv.setBackground(getResources().getDrawable(R.raw.ic_action_turned_in_not));
		else if(ordinal==8)
			iv.setBackground(getResources().getDrawable(R.raw.ic_communication_voicemail));
		else if(ordinal==9)
			iv.setBackground(getResources().getDrawable(R.raw.ic_content_gesture));
		else if(ordinal==10)
			iv.setBackground(getResources().getDrawable(R.raw.ic_device_brightness_low));
		else if(ordinal==11)
			iv.setBackground(getResources().getDrawable(R.raw.ic_editor_insert_emoticon));
		else if(ordinal==12)
			iv.setBackground(getResources().getDrawable(R.raw.ic_hardware_memory));
		else if(ordinal==13)
			iv.setBackground(getResources().getDrawable(R.raw.ic_hardware_security));
		else if(ordinal==14)
			iv.setBackground(getResources().getDrawable(R.raw.ic_image_filter_drama));
		else if(ordinal==15)
			iv.setBackground(getResources().getDrawable(R.raw.ic_image_flare));
		else if(ordinal==16)
			iv.setBackground(getResources().getDrawable(R.raw.ic_image_leak_remove));
		else if(ordinal==17)
			iv.setBackground(getResources().getDrawable(R.raw.ic_image_looks));
		else if(ordinal==18)
			iv.setBackground(getResources().getDrawable(R.raw.ic_toggle_star_outline));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reader_one__page__i, menu);
		return true;
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// adManager is static and shared across instances, so destroying it here affects any other
		// screen still holding the same view.
		if(adManager != null)
			adManager.destroy();
		System.gc();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.ic_about) {
			AboutDialogFragment fragment = AboutDialogFragment.newInstance(0);
			fragment.show(getSupportFragmentManager(),"changelog");
			// Rebuilding the menu makes onPrepareOptionsMenu re-read the purchase and consent
			// flags.
			invalidateOptionsMenu();
			return (true);
		}
		if (item.getItemId() == R.id.ic_solution) {
			// The license is read twice on purpose: if the upgrade dialog completes a purchase
			// synchronously, the second check sees the new flag and opens the solution dialog in
			// the same tap.
			if(!isAdsRemoved(tankId))
				showUpgradeDialog();
			if(isAdsRemoved(tankId)){
				AboutDialogFragment fragment = AboutDialogFragment.newInstance(4);
				fragment.show(getSupportFragmentManager(),"changelog");
			}
			invalidateOptionsMenu();
			return true;
		}

		if (item.getItemId() == R.id.ic_home) {
			Intent i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return (true);
		}
		
		if (item.getItemId() == R.id.ic_replay) {
			Intent i = new Intent(this, ReaderFour.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return (true);
		}
		
		if (item.getItemId() == R.id.ic_show_consent) {
			showConsentForm();
			return (true);
		}

		if (item.getItemId() == R.id.removeads) {
			showUpgradeDialog();
			return (true);
		}

		// Unhandled items are still reported as consumed, so they never reach the superclass
		// handler.
		return true;
	}

	@Override
	public final void onPause() {
		// Ads are paused before the superclass pause and resumed after the superclass resume, so
		// the ad view never runs while the activity is not in the foreground.
		if(adManager != null)
			adManager.pause();
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		if(SplashScreen.M)
			System.out.println("Inside OnResume");
		
		if(adManager != null)
			adManager.resume();
	}

	@Override
	public final void onStart() {
		if(SplashScreen.M)
			System.out.println("Inside OnStart");
		super.onStart();
	}


	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem itemAd = menu.findItem(R.id.removeads);
		itemAd.setVisible(false);
		// The remove-ads item is hidden first and shown again only while the purchase flag for
		// tankId is unset, so a bought upgrade keeps it hidden on every menu rebuild.
		if(!isAdsRemoved(tankId))
			itemAd.setVisible(true);
			MenuItem item = menu.findItem(R.id.ic_show_consent);

			String userEU = this.getApplicationContext().getResources().getString(R.string.userEUShowOptions);
			SharedPreferences pref = this.getApplicationContext().getSharedPreferences("mysticmindreader", 0); // 0 - for private mode
			Boolean euValue = pref.getBoolean(userEU, false);

		// The consent item is shown only after requestAdConsent has stored the EEA flag as true;
		// without that stored flag the preference defaults to false and the item keeps its
		// menu-defined visibility.
		if(euValue){
			item.setVisible(true);
		}

		return true;
	}
	
    public final int randomIconIndex() {
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt(18) + 1;

    	return randomNum;
    }

	public final void showTitleDialog(int resId){
		AlertDialog.Builder alertDialogBuilder;
		alertDialogBuilder = new AlertDialog.Builder(ReaderFour_Page_I.this);
	 	alertDialogBuilder
    		.setTitle(resId)
         	.setPositiveButton("OK!", new DialogOkListener());
  		alertDialogBuilder.show();
	}

	public final void requestAdConsent() {
		// Skips the consent request entirely once ads are removed, so neither the EEA flag nor the
		// personalization value is stored in that case.
		if (adsRemoved)
			return;
		final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
		String[] publisherIds = {"pub-0000000000000000"};
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// User's consent status successfully updated.
				ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());
				if (consentInformation.isRequestLocationInEeaOrUnknown()) {
					// Users in the European Economic Area (EEA) must be shown a screen
					// asking for their consent.
					final String key = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
					// The EEA flag is saved before the status switch so the consent menu item
					// becomes available even when the status is still UNKNOWN and only the form is
					// shown.
					saveConsentChoice(getApplicationContext(), key, true);

					switch (consentStatus) {
						case PERSONALIZED:
							final String keyVal = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
							saveConsentChoice(getApplicationContext(), keyVal, true);
							// PERSONALIZED and NON_PERSONALIZED both store the chosen value before
							// starting ads, keeping the saved preference in step with the ad mode
							// in use.
							initAds(ReaderFour_Page_I.this, Boolean.TRUE);
							break;
						case NON_PERSONALIZED:
							final String keyVal1 = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
							saveConsentChoice(getApplicationContext(), keyVal1, false);
							initAds(ReaderFour_Page_I.this, Boolean.FALSE);
							break;
						case UNKNOWN:
							// No value is saved here; the consent form is expected to record the
							// choice and start ads.
							showConsentForm();
							break;
					}
				} else {
					// Users outside the EEA do not require consent to store and access data.
					Log.d(ReaderFour_Page_I.this.getString(R.string.app_name), "Not in EU, displaying normal ads");
					final String key = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
					// Outside the EEA the personalized value is stored as true and ads start
					// personalized without asking the user.
					saveConsentChoice(getApplicationContext(), key, true);
					initAds(ReaderFour_Page_I.this, Boolean.TRUE);
				}
			}

			@Override
			public void a() {
			}

		});
	}

}
