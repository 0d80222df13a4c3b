/*
 * Shows the third Yes/No card of reader two. It reads the Card1 and Card2 answers from its
 * launching intent, and either button forwards both, plus this page's Card3 answer, to
 * ReaderTwo_Page_IV. Like the earlier pages it runs a banner ad, a consent form and one Play
 * Billing product whose unlock LicenseDatabase keeps under lessonId. onCreate copies the unlock
 * into adsRemoved, which decides whether consent is requested and whether loadAds runs.
 * onPurchasesUpdated stores a purchase with savePurchaseStatus, hides the banner and acknowledges
 * the token through billingClient.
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
import app.billing2.CrashReportDialog;
import app.billing2.LicenseDatabase;
import app.billing2.ReaderTwoIIIBillingListener;
import app.billing2.TwoPageIIIConsentListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reader 2, card 3 (numbers up to 15 with the 4 bit set): Yes or No passes Card1 to Card3 on.
 */
@SuppressLint("NewApi")
public class ReaderTwo_Page_III extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

	/**
	 * Assigned partway through onCreate and appended to main_layout. The lifecycle methods and
	 * hideAdView therefore check it for null.
	 */
	public AdView adView;
	public Boolean card1Flag = false;
	public Boolean card2Flag = false;

	/**
	 * Loaded once in onCreate. savePurchaseStatus changes the database but not this field, which
	 * loadAds goes on reading.
	 */
	public boolean adsRemoved = false;
	/**
	 * Uptime in milliseconds of the last accepted purchase click. The initial 0 lets the first
	 * click pass once the device has been up for 3 seconds.
	 */
	public long lastPurchaseClickTime = 0;
	/**
	 * Kept as a field so onConsentFormLoaded can show the form that showConsentForm built.
	 */
	public ConsentForm consentForm;

	/**
	 * Compared with ProductDetails ids in launchPurchase and with each purchase's product list in
	 * onPurchasesUpdated.
	 */
	public String productId = "mysticmindreaderremoveadsandshowsolutions";
	/**
	 * Row key in LicenseDatabase for this product's unlock.
	 */
	public int lessonId = 8;
	public BillingClient billingClient;
	/**
	 * Iterated by launchPurchase, but this class never adds to it. A flow can start only for
	 * entries supplied from outside.
	 */
	public List<ProductDetails> productDetails = new ArrayList<ProductDetails>();

	/**
	 * Requests a banner unless adsRemoved is set. A personalised request is plain, while a
	 * non-personalised one adds the npa extra. It uses activity.adView, so it only works after
	 * onCreate has created that view.
	 */
	public static void loadAds(ReaderTwo_Page_III activity, Boolean isPersonalised) {
		if (!activity.adsRemoved) {
			AdRequest request;
			if (isPersonalised) {
				AdRequest.Builder builder = new AdRequest.Builder();
				request = builder.build();
			} else {
				// non-personalized ads
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
				request = builder.build();
			}
			// Passed unchanged to the ads SDK. Devices in the list get test ads for this request
			// and later ones.
			List<String> testIds = Arrays.asList("F20C2D08B09594667451A2B5A39C2D31", "8A1644F6BABC8FED8C8963EB384B9F11");
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testIds).build());
			activity.adView.loadAd(request);
		}
	}

	/**
	 * Puts one boolean into the preference file that onPrepareOptionsMenu reads. apply changes
	 * memory at once and saves to disk in the background.
	 */
	public static void saveConsentPreference(Context context, String key, boolean value) {
		context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	/**
	 * Offers personalised, non-personalised and ad-free choices and starts an asynchronous load.
	 * The form shows only when the load callback fires. If parsing fails, privacyUrl remains null
	 * and goes to the builder as is.
	 */
	public void showConsentForm() {
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("http://www.mindreader-app.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
		}
		ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
		builder.withListener(new ConsentFormListener() {
			@Override
			public void onConsentFormLoaded() {
				consentForm.show();
			}

			@Override
			public void onConsentFormOpened() {
			}

			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				// PERSONALIZED records true under this key. Ad-free records nothing and launches
				// the purchase. Every other status, NON_PERSONALIZED included, records false.
				String key = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
				if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
					saveConsentPreference(getApplicationContext(), key, true);
				} else if (userPrefersAdFree) {
					launchPurchase(productId);
				} else {
					saveConsentPreference(getApplicationContext(), key, false);
				}
			}

			@Override
			public void onConsentFormError(String errorDescription) {
				Log.d(getString(R.string.app_name), "Error loading consent form: " + errorDescription);
			}
		});
		builder.withPersonalizedAdsOption();
		builder.withNonPersonalizedAdsOption();
		builder.withAdFreeOption();
		// Assign the field before load, since the loaded callback shows whatever consentForm
		// holds.
		consentForm = builder.build();
		consentForm.load();
	}

	/**
	 * Back and outside taps cannot close this dialog. Only the positive button does anything,
	 * starting the purchase of productId.
	 */
	public void showRemoveAdsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.app_name) + " " + "3.13" + "</font>"))
				.setCancelable(false)
				.setMessage(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_message_remove_advertisement) + "</font>"))
				.setPositiveButton(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_positive_button) + "</font>"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						launchPurchase(productId);
					}
				})
				.setNegativeButton(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_negative_button) + "</font>"), new NoOpClickListener());
		builder.create().show();
	}

	/**
	 * Starts billing for the first entry in productDetails whose id equals sku. With no match, the
	 * method just returns after recording the click time.
	 */
	public void launchPurchase(String sku) {
		// Ignore clicks within 3 seconds of the last one.
		if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		}
		// The stamp is recorded before the search, so an unmatched click still blocks clicks for
		// the next 3 seconds. Example: after a click is accepted at 8,000 ms, one at 10,400 ms
		// (gap 2,400) is dropped and one at 11,200 ms (gap 3,200) launches.
		lastPurchaseClickTime = SystemClock.elapsedRealtime();
		for (ProductDetails details : productDetails) {
			if (sku.equals(details.getProductId())) {
				BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build();
				// The outcome arrives later in onPurchasesUpdated, because this activity was given
				// to the client as its listener.
				billingClient.launchBillingFlow(this, billingFlowParams);
				break;
			}
		}
	}

	/**
	 * With OK and a non-null list, each PURCHASED entry containing productId is saved and hides
	 * the banner, and each unacknowledged PURCHASED entry is acknowledged, whatever its product.
	 * PENDING entries fall through untouched. USER_CANCELED and ITEM_ALREADY_OWNED each show a
	 * message, and all other codes are ignored.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		int responseCode = billingResult.getResponseCode();
		if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					if (purchase.getProducts().contains(productId)) {
						savePurchaseStatus(true);
						hideAdView();
					}
					// Play Billing refunds purchases that stay unacknowledged. The reply comes
					// back to onAcknowledgePurchaseResponse.
					if (!purchase.isAcknowledged()) {
						AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
								.setPurchaseToken(purchase.getPurchaseToken()).build();
						billingClient.acknowledgePurchase(acknowledgeParams, this);
					}
				}
			}
		} else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
			showMessage(R.string.inapp_purchase_cancel);
		} else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			// An already-owned item is treated as a restore: the unlock is saved again and the
			// banner hidden, with no purchase list involved.
			showMessage(R.string.inapp_purchase_restore);
			savePurchaseStatus(true);
			hideAdView();
		}
	}

	/**
	 * The success dialog depends only on the acknowledgement succeeding. A purchase that was
	 * already acknowledged unlocks with no message.
	 */
	@Override
	public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			showMessage(R.string.inapp_purchase_success);
		}
	}

	/**
	 * The argument is a string resource id used as the title, and the dialog has one OK button.
	 */
	public void showMessage(int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(message);
		builder.setPositiveButton("OK!", new NoOpClickListener());
		builder.show();
	}

	/**
	 * The layout must be set before the findViewById calls, and the unlock must be read before the
	 * consent request at the end, which is skipped when it is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_two__page__iii);
		adsRemoved = isAdsRemoved(lessonId);
		Log.d(getString(R.string.app_name), "Loaded data: tank = " + adsRemoved);

		Intent intent = getIntent();
		// Each extra is read only if present. Otherwise its flag keeps the initial false.
		if (intent.hasExtra("Card1"))
			card1Flag = intent.getBooleanExtra("Card1", false);
		if (intent.hasExtra("Card2"))
			card2Flag = intent.getBooleanExtra("Card2", false);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// Hides the status bar for this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().setTitle(Html.fromHtml("<font color=\"yellow\"><b><i>" + getString(R.string.app_name) + "</i></b></font>"));
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_header_reader_two));

		TextView Dcrsd_path = (TextView) findViewById(R.id.Dcrsd_path);
		// Hands the URI to whatever app handles ACTION_VIEW.
		Dcrsd_path.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.mindreader-app.example");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});

		Button checkoutYes = (Button) findViewById(R.id.Checkout_Yes);
		checkoutYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent next = new Intent(ReaderTwo_Page_III.this, ReaderTwo_Page_IV.class);
				// Both earlier answers are copied through unchanged. Example: No on page I, Yes on
				// page II and Yes here sends Card1=false, Card2=true and Card3=true to page IV.
				next.putExtra("Card1", card1Flag);
				next.putExtra("Card2", card2Flag);
				next.putExtra("Card3", true);
				startActivity(next);
			}
		});

		Button checkoutNo = (Button) findViewById(R.id.Checkout_No);
		checkoutNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent next = new Intent(ReaderTwo_Page_III.this, ReaderTwo_Page_IV.class);
				next.putExtra("Card1", card1Flag);
				next.putExtra("Card2", card2Flag);
				next.putExtra("Card3", false);
				startActivity(next);
			}
		});

		// Banner ad, added to the main layout
		adView = new AdView(this);
		// The banner is added even when ads were removed. loadAds then returns early, so the view
		// never receives a request.
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		mainLayout.addView(adView);

		// This activity takes purchase updates. Enabling pending purchases means delayed payments
		// arrive as PENDING and wait for a later update.
		billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		// startConnection returns immediately, and setup completes in the callbacks of
		// ReaderTwoIIIBillingListener.
		billingClient.startConnection(new ReaderTwoIIIBillingListener(this));

		// Request the consent status only if ads are not removed
		if (!adsRemoved) {
			String[] publisherIds = {"pub-0000000000000000"};
			ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherIds, new TwoPageIIIConsentListener(this));
		}
	}

	/**
	 * A new LicenseDatabase is opened on each call. Any exception triggers the crash dialog and
	 * returns false, so the product counts as locked.
	 */
	public Boolean isAdsRemoved(int lessonId) {
		try {
			return new LicenseDatabase(this).isLessonUnlocked(lessonId);
		} catch (Exception e) {
			new CrashReportDialog(this, e).showDialog();
			if (SplashScreen.debugMode)
				e.printStackTrace();
		}
		return false;
	}

	/**
	 * Stores the unlock for lessonId. An exception is reported in a dialog and the write is not
	 * retried.
	 */
	public void savePurchaseStatus(Boolean purchased) {
		try {
			new LicenseDatabase(this).setLesson(lessonId, purchased);
		} catch (Exception e) {
			new CrashReportDialog(this, e).showDialog();
			if (SplashScreen.debugMode)
				e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reader_two__page__iii, menu);
		return true;
	}

	/**
	 * removeads starts hidden and is shown while the database reports the product as locked.
	 * ic_show_consent is only switched on here, never off, so otherwise it keeps the visibility
	 * set in the menu resource.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.removeads).setVisible(false);
		if (!isAdsRemoved(lessonId)) {
			menu.findItem(R.id.removeads).setVisible(true);
		}
		String showOptionsKey = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
		if (getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).getBoolean(showOptionsKey, false)) {
			menu.findItem(R.id.ic_show_consent).setVisible(true);
		}
		return true;
	}

	/**
	 * Returns true after any item, including ids that none of the branches handle.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.ic_about) {
			AboutDialogFragment.newInstance(0).show(getSupportFragmentManager(), "changelog");
			// Makes the system call onPrepareOptionsMenu again so the menu items match the current
			// unlock and preference.
			invalidateOptionsMenu();
		} else if (id == R.id.ic_solution) {
			// These are two independent reads. A locked product opens the offer dialog, and the
			// second read, made straight away, still sees it locked because no purchase can finish
			// in between. An unlocked product opens only AboutDialogFragment(2).
			if (!isAdsRemoved(lessonId)) {
				showRemoveAdsDialog();
			}
			if (isAdsRemoved(lessonId)) {
				AboutDialogFragment.newInstance(2).show(getSupportFragmentManager(), "changelog");
			}
			invalidateOptionsMenu();
		} else if (id == R.id.ic_home) {
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP finishes whatever is stacked above an existing MainActivity, removing the
			// reader pages from the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (id == R.id.ic_replay) {
			// Handled the same way for ReaderTwo, which goes back to the start of the reading.
			Intent intent = new Intent(this, ReaderTwo.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (id == R.id.ic_show_consent) {
			showConsentForm();
		} else if (id == R.id.removeads) {
			showRemoveAdsDialog();
		}
		return true;
	}

	/**
	 * The ad is paused before super.onPause and resumed after super.onResume, so it runs only
	 * while the screen is in the foreground.
	 */
	@Override
	public void onPause() {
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

	/**
	 * Releases the ad view after the activity has been destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	/**
	 * GONE frees the banner's layout space. The view stays attached and is not destroyed.
	 */
	public void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}
}
