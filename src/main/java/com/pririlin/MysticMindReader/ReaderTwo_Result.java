/*
 * Shows the number guessed by the second reader, built from the four Yes or No answers in the
 * starting intent, and offers retry, menu navigation and a paid solution view. It shares licence
 * slot 8 and the same purchase id with ReaderTwo_Page_IV, so the unlock is common to both screens.
 * onCreate loads a banner and connects a BillingClient whose purchase results return to
 * onPurchasesUpdated, which records the unlock, hides the banner and acknowledges purchases. The
 * solution image and menu item check the stored unlock state on every use and open either the
 * upgrade dialog or the solution dialog.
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

import androidx.appcompat.app.ActionBar;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.common.collect.ImmutableList;

import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.LicenseDatabase;
import app.billing2.ReaderTwoPurchaseChecker;
import app.billing2.TwoResultConsentListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reader 2, the answer: the number is the sum of 1, 2, 4 and 8 over the cards answered Yes.
 */
@SuppressLint("NewApi")
public class ReaderTwo_Result extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

	public AdView adView;

	public ConsentForm consentForm;

	/**
	 * Answers to cards 1 to 4; each stays false when its extra is missing from the starting
	 * intent.
	 */
	public Boolean card1 = false, card2 = false, card3 = false, card4 = false;

	//in app billing
	public long lastPurchaseClickTime = 0;
	/**
	 * Products launchPurchase can sell; a purchase click does nothing unless an entry here has a
	 * matching id.
	 */
	public List<ProductDetails> productDetailsList = new ArrayList<ProductDetails>();
	public BillingClient billingManager;

	// product id of the purchase that removes ads and shows the solution
	public String productId = "mysticmindreaderremoveadsandshowsolutions";
	/**
	 * Licence slot for the unlock, the same slot 8 that ReaderTwo_Page_IV reads and writes.
	 */
	public int stateIndex = 8;

	/**
	 * Stores a boolean in the private mysticmindreader preferences, the same file
	 * onPrepareOptionsMenu reads.
	 */
	public static void saveBooleanPreference(Context context, String key, boolean value) {
		context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	public void showMessage(int text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(text);
		builder.setPositiveButton("OK!", new NoOpClickListener());
		builder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_two__result);

		// Logs the stored unlock state, which costs one more read of the licence store.
		Log.d(getString(R.string.app_name), "Loaded data: tank = " + loadPurchaseState(stateIndex));

		final Intent intent = getIntent();
		if (intent.hasExtra("Card1"))
			card1 = intent.getBooleanExtra("Card1", false);
		if (intent.hasExtra("Card2"))
			card2 = intent.getBooleanExtra("Card2", false);
		if (intent.hasExtra("Card3"))
			card3 = intent.getBooleanExtra("Card3", false);
		if (intent.hasExtra("Card4"))
			card4 = intent.getBooleanExtra("Card4", false);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		actionBar.setTitle(Html.fromHtml("<font color=\"yellow\"><b><i>" + getString(R.string.app_name) + "</i></b></font>"));
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_header_reader_two));

		TextView tv = (TextView) findViewById(R.id.Dcrsd_path);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uriUrl = Uri.parse("http://www.mindreader-app.example");
				startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
			}
		});
		TextView txtAnswer = (TextView) findViewById(R.id.txtAnswer);

		// every selected card adds its own power of two to the guessed number
		int temp = 0;
		// Worked example: Yes on cards 1 and 3 gives 1 + 4 = 5, all four give 15 and none gives 0.
		// Since each card carries a distinct power of two, every number from 0 to 15 comes from
		// exactly one set of answers.
		if (card1)
			temp += 1;
		if (card2)
			temp += 2;
		if (card3)
			temp += 4;
		if (card4)
			temp += 8;

		txtAnswer.setText(String.valueOf(temp));

		ImageView retry = (ImageView) findViewById(R.id.imgRetry);
		retry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// CLEAR_TOP returns to an existing ReaderTwo in the task, finishing the screens
				// above it, rather than stacking a new one.
				Intent intent = new Intent(getApplicationContext(), ReaderTwo.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		ImageView solutionButton = (ImageView) findViewById(R.id.imgShowSolution);
		solutionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The state is read separately for each check: while locked only the upgrade
				// dialog opens, because a purchase completes later through onPurchasesUpdated;
				// once unlocked the solution dialog opens.
				if (loadPurchaseState(stateIndex) == false) {
					showRemoveAdsDialog();
				}
				if (loadPurchaseState(stateIndex) != false) {
					AboutDialogFragment.newInstance(2).show(getSupportFragmentManager(), "changelog");
				}
			}
		});

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.main_layout);
		layout2.addView(adView);
		// A plain AdRequest is built and loaded as soon as the banner is attached to main_layout.
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		AdRequest adRequest = adRequestBuilder.build();
		adView.loadAd(adRequest);

		// Purchase results return to onPurchasesUpdated on this activity; the connection result
		// goes to ReaderTwoPurchaseChecker, which is given this activity.
		billingManager = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		billingManager.startConnection(new ReaderTwoPurchaseChecker(this));
	}

	public void showRemoveAdsDialog() {
		//Display upgrade option
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = "<font color=\"#000000\">" +
				getResources().getString(R.string.Upgrade_alert_message_remove_advertisement) +
				"</font>";
		// Non-cancelable upgrade dialog whose positive button starts the purchase of productId.
		final AlertDialog dlg = builder.setTitle(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.app_name) + " " + "3.13" + "</font>"))
				.setCancelable(false)
				.setMessage(Html.fromHtml(message))
				.setPositiveButton(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_positive_button) + "</font>"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						launchPurchase(productId);
					}
				})
				.setNegativeButton(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_negative_button) + "</font>"), new DismissClickListener())
				.create();
		dlg.show();
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		int responseCode = billingResult.getResponseCode();
		if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					if (purchase.getProducts().contains(productId)) {
						setPurchased(true);
						hideAdView();
					}
					if (!purchase.isAcknowledged()) {
						AcknowledgePurchaseParams.Builder acknowledgeParams = AcknowledgePurchaseParams.newBuilder();
						acknowledgeParams.setPurchaseToken(purchase.getPurchaseToken());
						billingManager.acknowledgePurchase(acknowledgeParams.build(), this);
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

	@Override
	public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		// The success message appears only once an acknowledgment succeeds, not for purchases that
		// were already acknowledged.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			showMessage(R.string.inapp_purchase_success);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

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
		if (SplashScreen.debugMode) {
			System.out.println("Inside OnResume");
		}
		if (adView != null) {
			adView.resume();
		}
	}

	/**
	 * Called when user presses the back key
	 */
	@Override
	public void onBackPressed() {
		// Goes to MainActivity with CLEAR_TOP instead of calling super, so back does not return to
		// the fourth card page; if MainActivity is in the task, the screens above it are finished.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reader_two__result, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Remove-ads is hidden, then shown again only while the slot is locked; the consent item
		// becomes visible only when the userEUShowOptions preference is true and otherwise keeps
		// its inflated visibility.
		menu.findItem(R.id.removeads).setVisible(false);
		if (!loadPurchaseState(stateIndex)) {
			menu.findItem(R.id.removeads).setVisible(true);
		}
		MenuItem consentItem = menu.findItem(R.id.ic_show_consent);
		String showOptionsKey = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
		if (getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).getBoolean(showOptionsKey, false)) {
			consentItem.setVisible(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.ic_about) {
			AboutDialogFragment.newInstance(0).show(getSupportFragmentManager(), "changelog");
			invalidateOptionsMenu();
			return true;
		}
		if (item.getItemId() == R.id.ic_solution) {
			// Same two checks as the solution image, followed by invalidateOptionsMenu so the
			// remove-ads item is recomputed.
			if (!loadPurchaseState(stateIndex)) {
				showRemoveAdsDialog();
			}
			if (loadPurchaseState(stateIndex) != false) {
				AboutDialogFragment.newInstance(2).show(getSupportFragmentManager(), "changelog");
			}
			invalidateOptionsMenu();
			return true;
		}
		if (item.getItemId() == R.id.ic_home) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		if (item.getItemId() == R.id.ic_replay) {
			Intent intent = new Intent(this, ReaderTwo.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		if (item.getItemId() == R.id.ic_show_consent) {
			// If the privacy URL fails to parse, the error is logged and the form is built with
			// null; consentForm is assigned before load() is called.
			URL privacyUrl = null;
			try {
				privacyUrl = new URL("http://www.mindreader-app.example/privacypolicy.htm");
			} catch (MalformedURLException e) {
				Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
			}
			ConsentForm.Builder formBuilder = new ConsentForm.Builder(this, privacyUrl)
					.withListener(new TwoResultConsentListener(this))
					.withPersonalizedAdsOption()
					.withNonPersonalizedAdsOption()
					.withAdFreeOption();
			consentForm = formBuilder.build();
			consentForm.load();
			return true;
		}
		if (item.getItemId() == R.id.removeads) {
			showRemoveAdsDialog();
		}
		return true;
	}

	/**
	 * Accepts a click only if at least 3000 ms of elapsed realtime passed since the last accepted
	 * one: with the last at 20,000 ms, a click at 22,000 ms is dropped and one at 23,000 ms goes
	 * through. It then launches the billing flow for the first product in productDetailsList whose
	 * id equals sku.
	 */
	public void launchPurchase(String sku) {
		//In case of rapid clicks of the purchase button
		if ((SystemClock.elapsedRealtime() - lastPurchaseClickTime) < 3000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		}
		// minimum time between two clicks is 3 seconds
		lastPurchaseClickTime = SystemClock.elapsedRealtime();

		for (ProductDetails productDetails : productDetailsList) {
			if (sku.equals(productDetails.getProductId())) {
				BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())).build();
				billingManager.launchBillingFlow(this, billingFlowParams);
				break;
			}
		}
	}

	/**
	 * Writes the unlock flag for stateIndex; any exception shows the crash report dialog instead
	 * of propagating.
	 */
	public void setPurchased(Boolean purchaseState) {
		try {
			new LicenseDatabase(this).setLesson(stateIndex, purchaseState);
		} catch (Exception ex) {
			new CrashReportDialog(this, ex).showDialog();
			if (SplashScreen.debugMode) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the stored flag for the given slot, or false after showing a crash report dialog if
	 * the store throws, so a failure keeps the screen locked.
	 */
	public Boolean loadPurchaseState(int stateIndex) {
		Boolean purchaseState = false;
		try {
			purchaseState = new LicenseDatabase(this).isLessonUnlocked(stateIndex);
		} catch (Exception ex) {
			new CrashReportDialog(this, ex).showDialog();
			if (SplashScreen.debugMode) {
				ex.printStackTrace();
			}
		}
		return purchaseState;
	}

	public void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		if (adView != null) {
			// GONE removes the banner from the layout so it takes no space.
			adView.setVisibility(View.GONE);
		}
	}
}
