/*
 * Runs one reading screen that shows text, leads on to the next screen, and sells a one-time
 * purchase that hides the banner ad and unlocks solutions. onCreate reads the stored purchase
 * flag, builds the banner, connects the billing client and, for non-buyers only, requests consent
 * info through a listener that receives this activity. Buying goes from purchaseSku into the
 * billing flow, then back through onPurchasesUpdated, which stores the flag with setPurchased,
 * hides the banner and acknowledges the purchase. The shared state is the removeAdsPurchased field
 * plus the flag stored under purchaseStorageKey, and the menu reads storage again each time it is
 * prepared.
 */
package com.pririlin.MysticMindReader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.common.collect.ImmutableList;

import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.LicenseDatabase;
import app.billing2.NoOpClickListenerSecond;
import app.billing2.ReaderSeven_oneConsentListener;
import app.billing2.SevenOneBillingSetupListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class ReaderSeven_one extends AppCompatActivity implements PurchasesUpdatedListener,
		AcknowledgePurchaseResponseListener {

	/**
	 * Kept in a field so onConsentFormLoaded can show it, which is why it must be assigned before
	 * load() is called.
	 */
	public ConsentForm form;

	public AdView adView;

	/**
	 * Created in onCreate with this activity as its purchase listener; purchaseSku and
	 * acknowledgement both go through it, so it must be connected for either to work.
	 */
	public BillingClient billingManager;

	/**
	 * Copy of the stored flag, read once in onCreate and checked by loadAds; setPurchased writes
	 * storage only and leaves this field as it is.
	 */
	public boolean removeAdsPurchased = false;
	
	/**
	 * SystemClock.elapsedRealtime of the last accepted purchase click; starting at 0 lets the
	 * first click through once the device has been up for more than 3000 ms.
	 */
	public long lastPurchaseClickTime = 0;

	public ArrayList productIds = new ArrayList();
	/**
	 * purchaseSku searches this list by product id and launches nothing for an id with no entry
	 * here.
	 */
	public List<ProductDetails> productDetails = new ArrayList<ProductDetails>();
	/**
	 * Product id of the one-time purchase, used by the dialog, the consent form's ad-free choice
	 * and onPurchasesUpdated.
	 */
	public String removeAdsSku = "mysticmindreaderremoveadsandshowsolutions";

	/**
	 * LicenseDatabase key for the purchase flag; isPurchased and setPurchased both use it, so the
	 * two always read and write the same entry.
	 */
	public int purchaseStorageKey = 8;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_seven_one);
		// Read before ads and consent are set up so the consent request below can be skipped for
		// buyers.
		removeAdsPurchased = isPurchased(purchaseStorageKey);
		Log.d(getString(R.string.app_name), "Loaded data: tank = "
				+ removeAdsPurchased);
		// configure the action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Rendered from HTML so the title appears yellow, bold and italic.
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color=\"yellow\"><b><i>"
						+ getString(R.string.app_name) + "</i></b></font>"));
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.background_header_reader_seven));
		TextView txtRead = (TextView) findViewById(R.id.Dcrsd_path);
		// Tapping this text opens the site in the browser through an ACTION_VIEW intent.
		txtRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Uri uri = Uri.parse("http://www.appmaker.example");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(browserIntent);
			}

		});
		ImageView imgCheckOut = (ImageView) findViewById(R.id.imgCheckout_Submit);
		// Starts ReaderSeven_two without finishing, so back returns to this screen.
		imgCheckOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(ReaderSeven_one.this,
						ReaderSeven_two.class);
				startActivity(intent);

			}
		});
		TextView textContent = (TextView) findViewById(R.id.txtReaderOneTextContent);
		textContent.setOnClickListener(new NoOpClickListener());

		// The banner is created in code and appended to the end of main_layout; it stays empty
		// until loadAds runs.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		layout.addView(adView);

		// The billing library requires enablePendingPurchases before build; results of every
		// launched flow arrive in onPurchasesUpdated.
		billingManager = BillingClient.newBuilder(this).setListener(this)
				.enablePendingPurchases().build();

		// The connection is set up asynchronously, and the setup listener gets this activity to
		// continue once it is ready.
		billingManager.startConnection(new SevenOneBillingSetupListener(this));
		// Buyers get neither a consent request nor any ad load started from here.
		if (!removeAdsPurchased) {

			String[] PublisherIDs = { "YOUR_PUBLISHER_ID" };
			ConsentInformation.getInstance(this).requestConsentInfoUpdate(PublisherIDs,
					new ReaderSeven_oneConsentListener(this));
		}
	}

	/**
	 * Static so listeners holding the activity can call it; builds a request matching the consent
	 * choice and loads it into the banner, and does nothing for buyers.
	 */
	public static void loadAds(ReaderSeven_one act, Boolean personalizedAds) {
		if (!act.removeAdsPurchased) {
			AdRequest adRequest;
			if (personalizedAds) {
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				adRequest = adRequestBuilder.build();
			} else {
				// non-personalized ads
				Bundle extras = new Bundle();
				// Setting npa to "1" in the AdMob adapter extras requests non-personalized ads.
				extras.putString("npa", "1");
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
				adRequest = adRequestBuilder.build();
			}
			List<String> testDeviceIds = Arrays.asList("F20CCC28CE2EE73CCA6D2F26E6D03794", "8A1644F6BABC8FED8C8963EB384B9F11");
			ArrayList<String> testDeviceList = new ArrayList<String>();
			if (testDeviceIds != null) {
				testDeviceList.addAll(testDeviceIds);
			}
			// The test device list is applied globally before the load so that listed devices
			// receive test ads.
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceList).build());
			act.adView.loadAd(adRequest);
		}
	}

	/**
	 * Writes to the same private preferences file that onPrepareOptionsMenu reads; apply saves in
	 * the background.
	 */
	public static void savePreference(Context context, String option,
			boolean value) {
		context.getSharedPreferences("mysticmindreader",
				Context.MODE_PRIVATE).edit().putBoolean(option, value).apply();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reader_six, menu);
		return true;
	}

	/**
	 * Offers personalized, non-personalized and ad-free choices; the form shows itself from
	 * onConsentFormLoaded after load finishes.
	 */
	public void showConsentForm() {
		URL privacyUrl = null;
		try {
			// On a malformed URL privacyUrl stays null and is handed to the builder as it is.
			privacyUrl = new URL("http://www.appmaker.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
		}
		ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
		builder.withListener(new ConsentFormListener() {
			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				boolean personalisedAds;
				String userShowOptionValue;
				// Personalized stores true and non-personalized stores false; ad-free starts the
				// purchase and returns without storing anything.
				if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
					personalisedAds = true;
					userShowOptionValue = getApplicationContext()
							.getResources().getString(
									R.string.userEUShowOptionsValue);
				} else {
					personalisedAds = false;
					if (userPrefersAdFree) {
						purchaseSku(removeAdsSku);
						return;
					}
					userShowOptionValue = getApplicationContext()
							.getResources().getString(
									R.string.userEUShowOptionsValue);
				}
				savePreference(getApplicationContext(),
						userShowOptionValue, personalisedAds);
			}

			@Override
			public void onConsentFormError(String errorDescription) {
				Log.d(getString(R.string.app_name),
						"Error loading consent form: " + errorDescription);
			}

			@Override
			public void onConsentFormLoaded() {
				form.show();
			}

			@Override
			public void onConsentFormOpened() {

			}

		});
		builder.withPersonalizedAdsOption();
		builder.withNonPersonalizedAdsOption();
		builder.withAdFreeOption();
		// Assigned before load() so the loaded callback finds the form.
		form = builder.build();
		form.load();
	}

	/**
	 * The dialog cannot be cancelled, its texts are black HTML, and only the positive button
	 * starts the purchase through purchaseSku.
	 */
	@SuppressLint("NewApi")
	public void showRemoveAdsDialog() {
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setTitle(Html.fromHtml(new StringBuilder().append("<font color=\"#000000\">")
						.append(getResources().getString(R.string.app_name))
						.append(" ").append("3.13").append("</font>").toString())).setCancelable(
				false).setMessage(
						Html.fromHtml(new StringBuilder().append("<font color=\"#000000\">")
										.append(getResources().getString(
										R.string.Upgrade_alert_message_remove_advertisement))
										.append("</font>").toString()))
				.setPositiveButton(
						Html.fromHtml(new StringBuilder().append("<font color=\"#000000\">")
										.append(getResources().getString(
										R.string.Upgrade_alert_positive_button))
										.append("</font>").toString()),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								purchaseSku(removeAdsSku);
							}

						})
				.setNegativeButton(
						Html.fromHtml(new StringBuilder().append("<font color=\"#000000\">")
										.append(getResources().getString(
										R.string.Upgrade_alert_negative_button))
										.append("</font>").toString()),
						new NoOpDialogClickListener());

		// Remember, create doesn't show the dialog
		AlertDialog helpDialog = helpBuilder.create();

		helpDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Hidden first and shown only while storage has no purchase, so the item goes away after
		// setPurchased(true) once the menu is prepared again.
		menu.findItem(R.id.removeads).setVisible(false);
		if (!isPurchased(purchaseStorageKey)) {
			menu.findItem(R.id.removeads).setVisible(true);
		}
		

		// This item is only ever made visible here; when the stored value is false or missing, it
		// keeps the visibility it already has.
		MenuItem showConsent = menu.findItem(R.id.ic_show_consent);
		final String userShowOptions = getApplicationContext().getResources()
				.getString(R.string.userEUShowOptions);
		Boolean userShowOptionsValue = getApplicationContext()
				.getSharedPreferences("mysticmindreader",
				Context.MODE_PRIVATE).getBoolean(userShowOptions, false);
		if (userShowOptionsValue) {
			showConsent.setVisible(true);
		}

		
		return true;
	}

	/**
	 * For OK with purchases, each PURCHASED item containing removeAdsSku stores the flag and hides
	 * the banner, and any unacknowledged purchase is acknowledged as the billing library requires;
	 * pending ones wait for a later update. USER_CANCELED only shows a message, ITEM_ALREADY_OWNED
	 * restores the flag without acknowledging, and other codes are ignored.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		int responseCode = billingResult.getResponseCode();
		if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					if (purchase.getProducts().contains(removeAdsSku)) {
						setPurchased(true);
						hideAdView();
					}
					if (!purchase.isAcknowledged()) {
						AcknowledgePurchaseParams.Builder acknowledgeBuilder = AcknowledgePurchaseParams.newBuilder();
						acknowledgeBuilder.setPurchaseToken(purchase.getPurchaseToken());
						AcknowledgePurchaseParams acknowledgeParams = acknowledgeBuilder.build();
						billingManager.acknowledgePurchase(acknowledgeParams, this);
					}
				}
			}
		} else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
			showMessage(R.string.inapp_purchase_cancel);
		} else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			showMessage(R.string.inapp_purchase_restore);
			setPurchased(true);
			hideAdView();
		}
	}

	/**
	 * The success message appears only after an acknowledgement succeeds, so a purchase that was
	 * already acknowledged shows none.
	 */
	@Override
	public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		int responseCode = billingResult.getResponseCode();
		if (responseCode == BillingClient.BillingResponseCode.OK) {
			showMessage(R.string.inapp_purchase_success);
		}

	}

	/**
	 * Drops clicks within 3000 ms of the last accepted one, and a dropped click leaves the
	 * timestamp alone. Example: accepted at 10000 ms, dropped at 12000 ms (2000 < 3000), accepted
	 * again at 13500 ms.
	 */
	public void purchaseSku(String itemSku) {
		if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
		    return;
		} else {
			lastPurchaseClickTime = SystemClock.elapsedRealtime();
		}
		// Nothing happens when no loaded product matches itemSku.
		for (ProductDetails productDetail : productDetails) {
			if (itemSku.equals(productDetail.getProductId())) {
				BillingFlowParams billingParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetail).build())).build();
				billingManager.launchBillingFlow(this, billingParams);
				return;
			}
		}
	}
	
	/**
	 * Destroys the banner so it stops loading after the activity is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		System.gc();
	}

	/**
	 * Every item, including unknown ids, is reported as handled. invalidateOptionsMenu makes
	 * onPrepareOptionsMenu read storage again.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		if (item.getItemId() == R.id.ic_about) {
			AboutDialogFragment.newInstance(0).show(
					getSupportFragmentManager(), "changelog");
			invalidateOptionsMenu();
			return true;
		} else if (item.getItemId() == R.id.ic_solution) {
			// Non-buyers see the purchase dialog, which returns at once; the flag is read again
			// straight away, and the solutions dialog (AboutDialogFragment 7) opens only if
			// storage already holds a purchase.
			boolean solutionsPurchased = isPurchased(purchaseStorageKey);
			if (!solutionsPurchased) {
				showRemoveAdsDialog();
			}
			solutionsPurchased = isPurchased(purchaseStorageKey);
			if (solutionsPurchased) {
				AboutDialogFragment.newInstance(7).show(
						getSupportFragmentManager(), "changelog");
			}
			invalidateOptionsMenu();
			return true;
		} else if (item.getItemId() == R.id.ic_home) {
			Intent intent;
			intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP returns to an existing MainActivity and removes the activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (item.getItemId() == R.id.ic_show_consent) {
			showConsentForm();
		} else if (item.getItemId() == R.id.removeads) {
			showRemoveAdsDialog();
		}
		return true;
	}

	/**
	 * GONE removes the banner from layout, so it takes up no space.
	 */
	public void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPause() {
		// The banner is paused before the activity's own pause and resumed after super.onResume,
		// keeping its loads tied to visibility.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SplashScreen.debugMode)
			System.out.println("Inside OnResume");

		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onStart() {

		if (SplashScreen.debugMode)
			System.out.println("Inside OnStart");

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Shows only a title with an OK button.
	 */
	public void showMessage(int messageRes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(messageRes);
		builder.setPositiveButton("OK!", new NoOpClickListenerSecond());
		builder.show();
	}

	/**
	 * Opens a fresh LicenseDatabase on each call; any exception shows a crash report dialog and
	 * returns false, so a storage failure reads as not purchased.
	 */
	public Boolean isPurchased(int key) {
		Boolean purchased = false;
		LicenseDatabase data = null;
		try {
			data = new LicenseDatabase(this);
			purchased = data.isLessonUnlocked(key);
		} catch (Exception ex) {
			new CrashReportDialog(this, ex).showDialog();
			if (SplashScreen.debugMode)
				ex.printStackTrace();
		}
		return purchased;
	}

	/**
	 * Always writes under purchaseStorageKey; on an exception the crash dialog appears and the
	 * flag stays as it was.
	 */
	public void setPurchased(Boolean purchased) {
		int key = purchaseStorageKey;
		LicenseDatabase data = null;
		try {
			data = new LicenseDatabase(this);
			data.setLesson(key, purchased);
		} catch (Exception ex) {
			new CrashReportDialog(this, ex).showDialog();
			if (SplashScreen.debugMode)
				ex.printStackTrace();
		}
	}

}
