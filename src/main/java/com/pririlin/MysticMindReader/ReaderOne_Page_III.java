/*
 * Shows the third page of a card-reading sequence and runs banner ads next to a one-time purchase
 * that removes them. It takes two card answers from the incoming intent and passes them on with a
 * third yes/no answer to the next page. On creation it reads the ad-removal flag from
 * LicenseDatabase slot purchaseKey, attaches a banner and connects the Play Billing client, and
 * when ads are still on it asks the consent SDK for an update. A purchase can start from the
 * remove-ads dialog, the menu or the consent form's ad-free choice. Each of these goes through
 * purchase() into the billing flow and returns through onPurchasesUpdated, which stores the flag
 * and hides the banner.
 */
package com.pririlin.MysticMindReader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.common.collect.ImmutableList;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.LicenseDatabase;
import app.billing2.NoOpDialogListener6;
import app.billing2.ReaderOneConsentListener;
import app.billing2.ReaderOnePageIIIBillingListener;

/**
 * The activity is both the billing client's purchase listener and its acknowledgement listener, so
 * both kinds of result arrive on this instance.
 */
@SuppressLint("NewApi")
public class ReaderOne_Page_III extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

	/**
	 * Created in onCreate and added to main_layout; the lifecycle methods and hideAdView
	 * null-check it before use.
	 */
	public AdView adView;
	/**
	 * Read once in onCreate from the stored flag, and loadAds skips any request when it is true;
	 * onPurchasesUpdated hides the banner without setting this field.
	 */
	public boolean adsRemoved = false;
	public ConsentForm consentForm;
	/**
	 * The elapsedRealtime value, in milliseconds, of the last accepted purchase click, used by the
	 * 3000 ms guard in purchase().
	 */
	public long lastPurchaseClick = 0;
	public ArrayList<String> productIds = new ArrayList<>();
	/**
	 * The products that purchase() searches by id; purchase() launches nothing until this list
	 * holds an entry for the requested id.
	 */
	public List<ProductDetails> skuDetailsList = new ArrayList<>();
	/**
	 * The product id of the remove-ads purchase, matched against the product details list and
	 * against each purchase's product list.
	 */
	public String removeAdsSku = "mysticmindreaderremoveadsandshowsolutions";

	//For "PurchaseFlag" Key
	public int purchaseKey = 8;
	/**
	 * Card answers from the previous page, kept false when the intent lacks the extra, and
	 * forwarded unchanged to ReaderOne_Page_IV; slot purchaseKey (8) is the LicenseDatabase entry
	 * that holds the remove-ads flag.
	 */
	public Boolean cardstatus1 = false;
	public Boolean cardstatus2 = false;

	/**
	 * Built and connected in onCreate; purchase() and the acknowledgement call both use it, so
	 * they only work after onCreate.
	 */
	public BillingClient billingManager;

	/**
	 * Builds a personalized or non-personalized request and loads it into the activity's banner,
	 * doing nothing when adsRemoved is true; it is static, so the activity is passed in
	 * explicitly.
	 */
	public static void loadAds(ReaderOne_Page_III activity, Boolean personalizedAds) {
		if (!activity.adsRemoved) {
			AdRequest adRequest;
			if (personalizedAds) {
				AdRequest.Builder builder = new AdRequest.Builder();
				adRequest = builder.build();
			} else {
				// Putting "npa" = "1" in the AdMob adapter extras requests non-personalized ads.
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
				adRequest = builder.build();
			}

			List<String> testDeviceIds = Arrays.asList("F20CCC28CE2EE73CCA6D2F26E6D03794", "8A1644F6BABC8FED8C8963EB384B9F11");
			List<String> testDeviceId = new ArrayList<>();

			if (testDeviceIds != null) {
				testDeviceId.addAll(testDeviceIds);
			}

			// Registers the listed devices as test devices globally through MobileAds before the
			// load, so those devices receive test ads.
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceId).build());

			// Needs adView to exist, so this only works after onCreate has created the banner.
			activity.adView.loadAd(adRequest);
		}
	}

	/**
	 * Stores personalizedAds as a boolean under the key passed in userResponse, in the
	 * "mysticmindreader" preferences; apply() writes in the background, and onPrepareOptionsMenu
	 * reads the same file.
	 */
	public static void saveConsentPreference(Context context, String userResponse, boolean personalizedAds) {

		context.getSharedPreferences("mysticmindreader", MODE_PRIVATE).edit().putBoolean(userResponse, personalizedAds).apply();
	}

	@SuppressLint("NewApi")
	public final void showConsentForm() {
		URL privacyUrl = null;
		// If the URL fails to parse, the error is logged and privacyUrl stays null when it reaches
		// the form builder.
		try {
			privacyUrl = new URL("http://www.cardreaderapps.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);

		}

		// Create a ConsentFormListener.
		ConsentFormListener consentFormListener = new ConsentFormListener() {
			@Override
			public void onConsentFormOpened() {
			}

			@Override
			public void onConsentFormLoaded() {
				// The form is shown only after loading finishes, so the load() call at the end of
				// the method triggers display through this callback.
				consentForm.show();
			}

			@Override
			public void onConsentFormClosed(ConsentStatus userResponse, Boolean userPrefersAdFree) {
				// Consent form disposed
				boolean personalizedAds;
				String userResponseStored;

				// Both branches take the key from userEUShowOptionsValue, and the stored boolean
				// is true only for PERSONALIZED.
				if (userResponse.equals(ConsentStatus.PERSONALIZED)) {
					personalizedAds = true;
					userResponseStored = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
				} else {
					// Choosing ad-free starts the remove-ads purchase and returns before any
					// preference is written.
					if (userPrefersAdFree) {
						purchase(removeAdsSku);
						return;
					}

					personalizedAds = false;
					userResponseStored = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
				}

				saveConsentPreference(getApplicationContext(), userResponseStored, personalizedAds);
			}

			@Override
			public void onConsentFormError(String s) {
				// Consent form error
				Log.d(getString(R.string.app_name), "Error loading consent form: " + s);
			}
		};

		// Initialize consentForm.
		ConsentForm.Builder formBuilder = new ConsentForm.Builder(ReaderOne_Page_III.this, privacyUrl);
		formBuilder.withListener(consentFormListener);
		// Offers personalized, non-personalized and ad-free choices; the ad-free choice leads into
		// purchase() in onConsentFormClosed.
		formBuilder.withPersonalizedAdsOption();
		formBuilder.withNonPersonalizedAdsOption();
		formBuilder.withAdFreeOption();
		consentForm = formBuilder.build();

		// Loading is asynchronous: show() runs in onConsentFormLoaded, and errors only reach the
		// debug log.
		consentForm.load();

	}


	/**
	 * Shows a non-cancelable dialog whose title, message and buttons are wrapped in black font
	 * markup and rendered by Html.fromHtml; the positive button calls purchase with removeAdsSku
	 * and the negative button only closes the dialog.
	 */
	@SuppressLint("NewApi")
	public final void showRemoveAdsDialog() {

		AlertDialog.Builder mDialog = new AlertDialog.Builder(ReaderOne_Page_III.this);
		String TitleHTMLStart = "<font color=\"" + "#000000" + "\">";
		String TitleHTMLEnd = "</font>";
		// Appended to the app name in the title, giving "<name> 3.13".
		String Version = "3.13";
		StringBuilder TitleTotal = new StringBuilder(TitleHTMLStart).append(getResources().getString(R.string.app_name))
				.append(" ").append(Version);
		String MessageHTMLStart = "<font color=\"" + "#000000" + "\">";
		String MessageHTMLEnd = "</font>";
		String MessageTotal = MessageHTMLStart
				+ getResources().getString(R.string.Upgrade_alert_message_remove_advertisement)
				+ MessageHTMLEnd;
		// Closes the title markup and sets it on the dialog
		mDialog.setTitle(Html.fromHtml(TitleTotal.append(TitleHTMLEnd).toString())).setCancelable(false);
		mDialog.setMessage(Html.fromHtml(MessageTotal));

		String BtnhtmlStartGo = "<font color=\"" + "#000000" + "\">";
		String fullstrBtnGo = BtnhtmlStartGo
				+ getResources().getString(R.string.Upgrade_alert_positive_button)
				+ "</font>";
		String BtnhtmlStartCancel = "<font color=\"" + "#000000" + "\">";
		String fullstrBtnCancel = BtnhtmlStartCancel
				+ getResources().getString(R.string.Upgrade_alert_negative_button)
				+ "</font>";

		mDialog.setPositiveButton(Html.fromHtml(fullstrBtnGo), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				purchase(removeAdsSku);
			}
		}).setNegativeButton(Html.fromHtml(fullstrBtnCancel), new DismissListener()).create().show();

	}


	/**
	 * Handles billing flow results by raw response code: 0 is OK, 1 is USER_CANCELED and 7 is
	 * ITEM_ALREADY_OWNED, and any other code is ignored.
	 */
	@Override
	public final void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
		int response = result.getResponseCode();
		if (response == 0 && list != null) {
			for (Purchase purchase : list) {
				// State 1 is PURCHASED, so pending purchases are skipped here and are neither
				// unlocked nor acknowledged.
				if (purchase.getPurchaseState() == 1) {
					// Only the remove-ads product sets the flag and hides the banner, while every
					// purchased item is acknowledged below.
					if (purchase.getProducts().contains(removeAdsSku)) {
						this.savePurchaseFlag(true);
						this.hideAdView();
					}

					// Play Billing refunds purchases that stay unacknowledged, so each new
					// purchase is acknowledged here; the result comes back in
					// onAcknowledgePurchaseResponse.
					if (!purchase.isAcknowledged()) {

						AcknowledgePurchaseParams.Builder acknowledgePurchaseParamsBuilder = AcknowledgePurchaseParams.newBuilder();
						acknowledgePurchaseParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
						AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.build();
						billingManager.acknowledgePurchase(acknowledgePurchaseParams, ReaderOne_Page_III.this);
					}
				}
			}
		} else if (response == 1) {
			showMessage(R.string.inapp_purchase_cancel);
		} else if (response == 7) {
			// For an already-owned item, the flag is saved and the banner hidden without looking
			// at which product is owned.
			showMessage(R.string.inapp_purchase_restore);
			this.savePurchaseFlag(true);
			this.hideAdView();
		}
	}

	@Override
	public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		// The success message appears only after acknowledgement succeeds, so purchases that were
		// already acknowledged, and failed acknowledgements, show nothing.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			showMessage(R.string.inapp_purchase_success);
		}
	}

	/**
	 * Ignores a call that comes within 3000 ms of the last accepted one. For example, a click
	 * accepted at 10000 ms followed by a call at 12500 ms gives 2500 < 3000, so the second call
	 * returns. The timestamp is updated before the lookup, so a click that finds no matching
	 * product still starts the wait.
	 */
	public final void purchase(String sku) {
		long timeNow = SystemClock.elapsedRealtime();
		if (timeNow - lastPurchaseClick < 3000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		}
		lastPurchaseClick = SystemClock.elapsedRealtime();

		// Launches the flow for the first product with the given id; if skuDetailsList has none
		// yet, nothing visible happens.
		for (ProductDetails details : skuDetailsList) {
			if (sku.equals(details.getProductId())) {
				BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build();
				billingManager.launchBillingFlow(this, billingFlowParams);
				break;
			}

		}
	}

	/**
	 * Shows a dialog with only a title and an "OK!" button whose listener does nothing, so tapping
	 * the button simply closes it.
	 */
	@SuppressWarnings("deprecation")
	public final void showMessage(int messageId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(messageId);
		builder.setPositiveButton("OK!", new NoOpDialogListener6());
		builder.show();
	}

	/**
	 * Asks LicenseDatabase whether slot Srno_1_to_17 is unlocked; on any exception it shows a
	 * crash-report dialog and returns false, so a failure reads as not purchased.
	 */
	@SuppressLint("NewApi")
	public final Boolean readPurchaseFlag(int Srno_1_to_17) {
		Boolean flag = false;

		try {
			LicenseDatabase db = new LicenseDatabase(ReaderOne_Page_III.this);
			flag = db.isLessonUnlocked(Srno_1_to_17);

		} catch (Exception e) {
			CrashReportDialog d = new CrashReportDialog(ReaderOne_Page_III.this, e);
			d.showDialog();
			// The stack trace is printed only in debug mode, after the dialog has been shown.
			if (SplashScreen.debugMode)
				e.printStackTrace();
		}
		return flag;
	}


	/**
	 * Writes value to slot purchaseKey (8), the same slot this class passes to readPurchaseFlag.
	 */
	public final void savePurchaseFlag(Boolean value) {
		int Srno_1_to_17 = purchaseKey;
		try {
			LicenseDatabase db = new LicenseDatabase(ReaderOne_Page_III.this);
			db.setLesson(Srno_1_to_17, value);

		} catch (Exception e) {
			CrashReportDialog d = new CrashReportDialog(ReaderOne_Page_III.this, e);
			d.showDialog();
			if (SplashScreen.debugMode)
				e.printStackTrace();
		}

	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reader_one__page__iii);
		// Read before the consent request, because both that request and loadAds depend on it.
		adsRemoved = readPurchaseFlag(purchaseKey);
		Log.d(getString(R.string.app_name), "Loaded data: tank = " + adsRemoved);

		Intent intent = getIntent();
		// Missing extras leave the false defaults in place.
		if (intent.hasExtra("Card1")) {
			cardstatus1 = intent.getBooleanExtra("Card1", false);
		}
		if (intent.hasExtra("Card2")) {
			cardstatus2 = intent.getBooleanExtra("Card2", false);
		}

		// -----------------APP BAR------------------------------//
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color=\"yellow\"><b><i>" + getString(R.string.app_name) + "</i></b></font>"));
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.background_header_reader_one));

		// -----------------Closing APP BAR------------------------------//

		TextView websiteLink = (TextView) findViewById(R.id.Dcrsd_path);
		websiteLink.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.cardreaderapps.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}

		});

		// Both buttons open ReaderOne_Page_IV with the first two answers forwarded; they differ
		// only in the Card3 value.
		final Button checkoutNo = (Button) findViewById(R.id.Checkout_No);
		checkoutNo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent NextActivity = new Intent(ReaderOne_Page_III.this, ReaderOne_Page_IV.class);
				NextActivity.putExtra("Card1", cardstatus1);
				NextActivity.putExtra("Card2", cardstatus2);
				NextActivity.putExtra("Card3", false);
				startActivity(NextActivity);

			}
		});

		final Button checkoutYes = (Button) findViewById(R.id.Checkout_Yes);
		checkoutYes.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			public void onClick(View v) {

				Intent NextActivity = new Intent(ReaderOne_Page_III.this, ReaderOne_Page_IV.class);
				NextActivity.putExtra("Card1", cardstatus1);
				NextActivity.putExtra("Card2", cardstatus2);
				NextActivity.putExtra("Card3", true);
				startActivity(NextActivity);

			}
		});


		/*--------Add the banner ad to the main layout----------*/
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		// The banner is in the layout before billing starts, so a purchase callback can already
		// find it and hide it.
		layout.addView(adView);

		// enablePendingPurchases lets pending purchases through, and onPurchasesUpdated skips them
		// until they reach the purchased state; the connection result goes to
		// ReaderOnePageIIIBillingListener.
		billingManager = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		billingManager.startConnection(new ReaderOnePageIIIBillingListener(this));

		// Users who have already removed ads skip the consent request entirely.
		if (!this.adsRemoved) {
			ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ReaderOneConsentListener(this));
		}

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.reader_one__page__iii, menu);
		return true;

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		System.gc();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.ic_about) {

			//for changelog dialog-----------------
			AboutDialogFragment.newInstance(0).show(getSupportFragmentManager(), "changelog");
			// invalidateOptionsMenu makes onPrepareOptionsMenu read the purchase flag again.
			invalidateOptionsMenu();
			return true;
		} else if (id == R.id.ic_solution) {

			// The flag is read twice: without it the user gets the remove-ads dialog, and with it
			// AboutDialogFragment opens with argument 1. Nothing between the two reads changes the
			// flag, so one tap opens at most one of the two dialogs.
			if (!readPurchaseFlag(purchaseKey)) {

				showRemoveAdsDialog();

			}
			if (readPurchaseFlag(purchaseKey)) {
				AboutDialogFragment.newInstance(1).show(getSupportFragmentManager(), "changelog");
			}
			invalidateOptionsMenu();
			return true;
		} else if (id == R.id.ic_home) {
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP goes back to an existing MainActivity, finishing the activities above it,
			// instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		} else if (id == R.id.ic_replay) {
			Intent intent = new Intent(this, ReaderOne.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		} else if (id == R.id.ic_show_consent) {
			//update consent
			showConsentForm();
			return true;
		} else if (id == R.id.removeads) {
			this.showRemoveAdsDialog();

			return true;
		}
		// Items that match no branch also return true, so they count as handled.
		return true;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);

		MenuItem item = menu.findItem(R.id.removeads);

		// The remove-ads item is hidden first, then shown again only while no purchase is stored.
		item.setVisible(false);

		if (!readPurchaseFlag(purchaseKey)) {

			MenuItem remove_ads = menu.findItem(R.id.removeads);

			remove_ads.setVisible(true);
		}

		MenuItem consentmenuitem = menu.findItem(R.id.ic_show_consent);
		String userEUShowOptions = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
		SharedPreferences sp = getApplicationContext().getSharedPreferences("mysticmindreader", MODE_PRIVATE);
		// The consent item is made visible only when the stored boolean is true; false or missing
		// leaves it at its menu-resource visibility.
		Boolean userEUShowOptionsBoolean = sp.getBoolean(userEUShowOptions, false);
		if(userEUShowOptionsBoolean){
			consentmenuitem.setVisible(true);
		}

		return true;

	}

	@Override
	public final void onPause() {
		// The banner is paused before super.onPause() and resumed after super.onResume(), so ad
		// activity stops while the page is in the background.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();

	}

	@Override
	public final void onResume() {
		super.onResume();
		if (SplashScreen.debugMode)
			System.out.println("Inside OnResume");

		if (adView != null) {
			adView.resume();
		}
	}

	@Override

	public final void onStart() {
		if (SplashScreen.debugMode)
			System.out.println("Inside OnStart");
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	/**
	 * Uses GONE so the layout gives back the banner's space; adsRemoved is left as it is.
	 */
	public final void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		if (adView != null) {

			adView.setVisibility(View.GONE);

		}

	}

	/**
	 * Empty listener: an AlertDialog button closes the dialog by itself, so this negative button
	 * only dismisses it.
	 */
	public static final class DismissListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialog, int which) {

		}
	}
}
