/*
 * One page of a reading sequence with a banner ad and a one-time ad-removal purchase. Its Yes and
 * No buttons pass the incoming Card1 flag on to ReaderEight_Page_III, adding a Card2 answer.
 * onCreate reads this page's unlock state from LicenseDatabase, builds the banner and starts a
 * BillingClient connection. While ads are not removed, it also requests consent information. Both
 * external listeners receive the activity itself, and loadAds is static and takes the activity as
 * a parameter. Purchase results come back through onPurchasesUpdated, which stores the unlock,
 * hides the banner and acknowledges the purchase. The options menu then decides between the
 * upgrade dialog and the solution from that stored state.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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
import app.billing2.ConfirmDialogClickListener;
import app.billing2.CrashReportDialog;
import app.billing2.EightPageIIBillingListener;
import app.billing2.LicenseDatabase;
import app.billing2.ReaderEightPageIIConsentListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The BillingClient built in onCreate reports purchase results to this activity, and
 * acknowledgement replies return to the same instance.
 */
@SuppressLint("NewApi")
public class ReaderEight_Page_II extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
	
	/** The constant for Check Flag **/
	public Boolean Card1 = false;
	/** Whether ads have been removed by purchase. */
	public boolean adsRemoved = false;
	/** Time of the last purchase click **/
	public long lastClickTime = 0;

	// Product variables
	public ArrayList skuList = new ArrayList();
	/**
	 * Only launchPurchase reads this list, looking up the product to buy by id; while it is empty,
	 * a purchase click does nothing.
	 */
	public List<ProductDetails> productDetails = new ArrayList();
	public AdView adView;
	/**
	 * Matched against each purchase's product list in onPurchasesUpdated. Passed to launchPurchase
	 * from the upgrade dialog and from the consent form's ad-free choice.
	 */
	public String removeAdsSku = "mysticmindreaderremoveadsandshowsolutions";

	// AdSupport
	public ConsentForm form;

	// Billing Manager
	public BillingClient billingManager;

	// Page ID
	public int PageID = 8;

	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reader_eight__page__ii);

		// The stored unlock state is read first so that the consent request below is skipped for
		// buyers. A database failure reads as not purchased.
		adsRemoved = checkPurchased(PageID);
		String text = adsRemoved ? "Loaded data: tank = true"
				: "Loaded data: tank = false";

		Log.d(getString(R.string.app_name), text);
		Intent myIntent = getIntent(); // gets the previously created intent
		// Card1 keeps its default of false when the previous page sent no such extra; both answer
		// buttons forward it unchanged.
		if (myIntent.hasExtra("Card1")) {
			this.Card1 = myIntent.getBooleanExtra("Card1", false);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		getWindow().setFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Html.fromHtml lets the title carry a yellow bold-italic style that plain text cannot.
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color=\"yellow\"><b><i>"
						+ getString(R.string.app_name)
						+ "</i></b></font>"));

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.background_header_reader_eight));
		TextView WebPage1 = findViewById(R.id.Dcrsd_path);
		// Tapping this text hands the parsed address to whatever app handles ACTION_VIEW.
		WebPage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri u = Uri.parse("http://www.app-vendor.example");
				Intent i = new Intent(Intent.ACTION_VIEW, u);
				startActivity(i);
			}
		});

		Button button1 = findViewById(R.id.Checkout_Yes);
		// Yes and No open the same next page with the same Card1 value; they differ only in Card2,
		// which is true here and false below.
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent(ReaderEight_Page_II.this, ReaderEight_Page_III.class);
				intent1.putExtra("Card1", Card1);
				intent1.putExtra("Card2", true);
				startActivity(intent1);
			}

		});

		Button button2 = findViewById(R.id.Checkout_No);
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent(ReaderEight_Page_II.this, ReaderEight_Page_III.class);
				intent1.putExtra("Card1", Card1);
				intent1.putExtra("Card2", false);
				startActivity(intent1);
			}

		});
		// The banner is built in code and appended to main_layout, after the inflated views. It
		// stays empty until loadAds requests an ad, and hideAds and the lifecycle methods all act
		// on this field.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		LinearLayout layout = findViewById(R.id.main_layout);
		layout.addView(adView);

		// Billing Manager
		billingManager = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		// startConnection returns at once; the connection result arrives later through the
		// listener, which holds this activity.
		billingManager.startConnection(new EightPageIIBillingListener(ReaderEight_Page_II.this));
		
		// Request consent information if ads are not removed.
		if (!adsRemoved) {
			// Consent is asked only while ads are shown. With ads removed, loadAds would not load
			// anything anyway.
			ConsentInformation consentInformation = ConsentInformation
					.getInstance(this);
			String[] publisherIds = {"pub-0000000000000000"};
			consentInformation.requestConsentInfoUpdate(publisherIds,
					new ReaderEightPageIIConsentListener(ReaderEight_Page_II.this));
		}

	}

	/**
	 * Loads the banner ad unless the user purchased ad removal.
	 * @param personalized if ads should be personalized.
	 */
	public static void loadAds(ReaderEight_Page_II context, Boolean personalized) {
		// Check if user purchased adsense removal product
		if (!context.adsRemoved) {
			AdRequest adRequest;
			// Personalized requests use the default builder. Otherwise the AdMob adapter receives
			// the npa extra set to "1", which requests non-personalized ads.
			if (personalized) {
				adRequest = new AdRequest.Builder().build();
			} else {
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				AdRequest.Builder requestBuilder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);

				adRequest = requestBuilder.build();
			}
			List < String > testDeviceIds = Arrays
					.asList("F20C2D08B09594667451A2B5A39C2D31", "8A1644F6BABC8FED8C8963EB384B9F11");
			ArrayList testDeviceList = new ArrayList();
			if (testDeviceIds != null) {
				testDeviceList.addAll(testDeviceIds);
			}
			// The request configuration is global to MobileAds and is set again before each load,
			// so the listed devices receive test ads.
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceList).build());
			// Relies on adView having been created in onCreate before this is called.
			context.adView.loadAd(adRequest);
		}
	}
	/**
	 * Stores a boolean under the given key in the private mysticmindreader preferences file; apply
	 * writes it in the background. onPrepareOptionsMenu reads from this same file.
	 */
	public static void saveAdPreference(Context context, String userEUShowOptionsValue, boolean value) {
		context.getSharedPreferences(
				"mysticmindreader",
				Context.MODE_PRIVATE).edit().putBoolean(
				userEUShowOptionsValue,
				value).apply();
	}
	/**
	 * Shows consent form to get user's permission for personalized or non-personalized ads, depending
	 * on their location. After getting user's response, stores it or starts the ad removal purchase.
	 */
	public final void showConsentForm() {
		URL privacyUrl = null;
		// If the address fails to parse, the error is only logged and the builder receives a null
		// privacy URL.
		try {
			privacyUrl = new URL("http://www.app-vendor.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
		}

		ConsentForm.Builder builder = new ConsentForm.Builder(ReaderEight_Page_II.this, privacyUrl);
		builder.withListener(
				new ConsentFormListener() {
					@Override
					public void onConsentFormOpened() {
					}

					@Override
					public void onConsentFormError(String error) {
						// Consent form error.
						Log.d(getString(R.string.app_name),
								"Error loading consent form: " + error);
					}

					@Override
					public void onConsentFormLoaded() {
						// The form field is assigned before load() is called, so it is set by the
						// time this load callback runs.
						form.show();
					}

					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						String userEUShowOptionsValue;
						boolean value ;
						// Three outcomes are possible. Personalized consent stores true. The
						// ad-free choice starts the purchase and stores nothing. Any other status,
						// for example non-personalized with no ad-free preference, stores false.
						// Both stored cases use the userEUShowOptionsValue key.
						if (consentStatus.equals(ConsentStatus.PERSONALIZED)){
							userEUShowOptionsValue = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
							value = true;
						}else if (userPrefersAdFree) {
							// User prefers ad-free experience.
							launchPurchase(removeAdsSku);
							return;
						} else {
							userEUShowOptionsValue = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
							value = false;
						}
						saveAdPreference(getApplicationContext(),userEUShowOptionsValue,value);
					}
				});

		// All three choices are offered; the ad-free one leads to the purchase branch in the
		// listener above.
		builder.withPersonalizedAdsOption();
		builder.withNonPersonalizedAdsOption();
		builder.withAdFreeOption();

		// The field is assigned before load() because onConsentFormLoaded shows the form through
		// it.
		form = builder.build();
		form.load();
	}
	@SuppressLint("NewApi")
	/**Shows the upgrade dialog offering ad removal**/
	public final void showUpgradeDialog() {
		// The dialog cannot be cancelled, so the user must pick a button. The positive button
		// starts the remove-ads purchase; the negative one uses NoOpNegativeListener. Every text
		// is wrapped in a black font.
		AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder1 = alertDialogBuilder1.setTitle(Html.fromHtml(new StringBuilder()
						.append("<font color=\"#000000\">")
						.append(getResources().getString(R.string.app_name))
						.append(" ")
						.append("3.13")
				.append("</font>").toString())).setCancelable(false);

		alertDialogBuilder1
				.setMessage(Html.fromHtml("<font color=\"#000000\">"
						+ getResources().getString(R.string.Upgrade_alert_message_remove_advertisement)
						+ "</font>"))
				.setPositiveButton(
						Html.fromHtml("<font color=\"#000000\">"
								+ getResources().getString(R.string.Upgrade_alert_positive_button)
								+ "</font>"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								launchPurchase(removeAdsSku);
							}
						})
				.setNegativeButton(
						Html.fromHtml("<font color=\"#000000\">"
								+ getResources().getString(R.string.Upgrade_alert_negative_button)
								+ "</font>")
						, new NoOpNegativeListener());
		// create alert dialog
		AlertDialog alertDialog1 = alertDialogBuilder1.create();

		// show it
		alertDialog1.show();
	}

	@Override
	public final void onPurchasesUpdated(BillingResult responseCode, List < Purchase > purchases) {
		// Only an OK result with a non-null list processes purchases. Cancelled and already-owned
		// results get a message, and any other code is ignored with no feedback.
		int r = responseCode.getResponseCode();
		// 0 = OK
		if (r == 0 && purchases != null) {
			for (Purchase purchase : purchases) {
				// 1 = purchased
				if (purchase.getPurchaseState() == 1) {

					// Only the remove-ads product unlocks this page and hides the banner, but
					// every purchased, unacknowledged item is acknowledged below whatever its
					// product.
					if (purchase.getProducts().contains(removeAdsSku)) {
						this.setPurchased(true);
						this.hideAds();
					}

					// Acknowledge the purchase if it is not acknowledged yet.
					if (!purchase.isAcknowledged()) {
						AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
						paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
						AcknowledgePurchaseParams params = paramsBuilder.build();
						// The reply returns to onAcknowledgePurchaseResponse on this activity.
						billingManager.acknowledgePurchase(params, this);
					}

				}
			}
		// 1 = user cancelled
		} else if (r == 1) {
			this.showMessage(R.string.inapp_purchase_cancel);
		// 7 = item already owned
		} else if (r == 7) {
			// The already-owned case restores the unlock without any purchase object, so no
			// acknowledgement is sent from here.
			this.showMessage(R.string.inapp_purchase_restore);
			this.setPurchased(true);
			this.hideAds();
		}
	}

	@Override
	public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		// The success message depends on the acknowledgement succeeding, so a purchase that was
		// already acknowledged unlocks without a message.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			this.showMessage(R.string.inapp_purchase_success);
		}
	}

	public final void launchPurchase(String id) {
		// Clicks within 3000 ms of the last accepted one are dropped. For example, a click
		// accepted at 10,000 ms blocks further clicks until 13,000 ms.
		if (SystemClock.elapsedRealtime() - lastClickTime < 3000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		// Only the first product whose id matches starts a billing flow. If none matches, nothing
		// happens, yet lastClickTime has already been updated.
		for (ProductDetails pd : productDetails) {
			if (id.equals(pd.getProductId())) {
				BillingFlowParams bfp = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pd).build())).build();
				billingManager.launchBillingFlow(this, bfp);
				break;
			}
		}
	}

	public final void showMessage(int id) {
		// The string resource becomes the dialog's title rather than its message.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(id);
		builder.setPositiveButton("OK!", new ConfirmDialogClickListener());
		builder.show();
	}

	public final void hideAds() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");

		if (adView != null){
			// GONE hides the banner and frees its layout space; the ad view itself is released
			// only in onDestroy.
			adView.setVisibility(View.GONE);
		}

	}

	/**
	 * Opens a new LicenseDatabase on each call and reads the flag for the given page id. Any
	 * exception shows a CrashReportDialog and returns false, so a failure looks like "not
	 * purchased".
	 */
	public final Boolean checkPurchased(int Pageid) {
		LicenseDatabase db = null;
		try {
			db = new LicenseDatabase(this);
			// read purchase state from database
			return db.isLessonUnlocked(Pageid);
		} catch (Exception e) {
			new CrashReportDialog(this, e).showDialog();
			if (SplashScreen.debugMode)
				e.printStackTrace();
		}
		return false;

	}

	public final void setPurchased(Boolean Purchased) {
		LicenseDatabase db = null;
		// Always writes under this activity's PageID (8), so the next checkPurchased(PageID) call
		// sees the new state. Failures show the crash dialog and are otherwise swallowed.
		int id = PageID;
		try {
			db = new LicenseDatabase(this);
			// Set in database
			db.setLesson(id, Purchased);
		} catch (Exception e) {
			new CrashReportDialog(this, e).showDialog();
			if (SplashScreen.debugMode)
				e.printStackTrace();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.reader_eight__page__ii, menu);
		return true;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			// The banner is destroyed after super.onDestroy; System.gc below only requests a
			// collection.
			adView.destroy();
		}
		System.gc();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.ic_about) {
			AboutDialogFragment
					.newInstance(0)
					.show(getSupportFragmentManager(), "changelog");
			invalidateOptionsMenu();
			return true;
		} else if (item.getItemId() == R.id.ic_solution) {
			// The dialog does not block, so the second check still sees the old state: a non-buyer
			// gets only the upgrade dialog, and a buyer goes straight to dialog 8, which equals
			// PageID.
			if (!checkPurchased(PageID)) {
				this.showUpgradeDialog();
			}
			if (checkPurchased(PageID)) {
				AboutDialogFragment
						.newInstance(8)
						.show(getSupportFragmentManager(), "changelog");
			}
			// Rebuilding the menu runs onPrepareOptionsMenu again, so the item visibility follows
			// the stored state.
			invalidateOptionsMenu();
			return true;
		} else {
			Intent intent;
			if (item.getItemId() == R.id.ic_home) {
				intent = new Intent(this, MainActivity.class);
			} else if (item.getItemId() == R.id.ic_replay) {
				intent = new Intent(this, ReaderEight.class);
			} else if (item.getItemId() == R.id.ic_show_consent) {
				showConsentForm();
				return true;
			} else {
				// Items that are not matched, including removeads, return true without navigating.
				if (item.getItemId() == R.id.removeads) {
					this.showUpgradeDialog();
				}
				return true;
			}
			// CLEAR_TOP means that if the target is already on the back stack, the activities
			// above it are removed instead of a new copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
	}

	@Override
	public final void onPause() {
		if (adView != null) {
			// The banner is paused before the activity itself pauses.
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem item =  menu.findItem(R.id.removeads);
		// The remove-ads item is hidden first and shown again only while this page is not
		// purchased.
		item.setVisible(false);
		if (!checkPurchased(PageID)) {
			item =  menu.findItem(R.id.removeads);
			item.setVisible(true);
		}
		item = menu.findItem(R.id.ic_show_consent);
		String userEUShowOptions = this.getApplicationContext().getResources().getString(R.string.userEUShowOptions);
		// Reads the file that saveAdPreference writes, defaulting to false when the key is absent.
		// The consent item is only ever made visible here and never hidden, so otherwise it keeps
		// its state from the menu resource.
		Boolean value = this.getApplicationContext().getSharedPreferences("mysticmindreader",Context.MODE_PRIVATE).getBoolean(userEUShowOptions,false);
		if(value) {
			item.setVisible(true);
		}
		return true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (SplashScreen.debugMode)
			System.out.println("Inside OnResume");
		if (adView != null) {
			// The banner resumes only after the activity's own resume has completed.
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
}
