package com.pririlin.MysticMindReader;

import util.AdParamBuilder;
import util.BillingConfig;
import util.BillingUtils;
import util.ListFactory;
import util.RequestFactory;
import util.TextBuilder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import app.billing.AcknowledgeParams;
import app.billing.BillingFlowParams;
import app.billing.BillingManager;
import app.billing.BillingSetupListener;
import app.billing.ProductDetails;
import app.billing.PurchaseListener;
import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.EightOneBillingSetupListener;
import app.billing2.LicenseDatabase;
import app.billing2.NoOpDialogListener;

import config.TestDeviceConfig;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import dialog.DialogTitleHelper;
import base.BaseActivity;
import ads.AdRequest;
import ads.AdSize;
import ads.AdView;
import prefs.SharedPrefsWriter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class ReaderEight_one extends BaseActivity implements PurchaseListener, BillingSetupListener {

	private static final String PUBLISHER_ID = "pub-0000000000000000";

	public static AdView adView;
	public boolean adsRemoved = false;
	public BillingManager billingHelper;
	public long lastPurchaseClickTime = 0;
	public ConsentForm consentForm;
	public ArrayList purchaseList = new ArrayList();
	public List<ProductDetails> productDetails = new ArrayList<ProductDetails>();
	public String removeAdsProductId = "mysticmindreaderremoveadsandshowsolutions";
	public int slotIndex = 8;

	@Override
	public final void onPurchasesUpdated(
			BillingResult result,
			List<Purchase> purchases) {
		int responseCode = result.a;
		if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
					final String productId = purchase.equals(removeAdsProductId) ? removeAdsProductId : null;
					if (productId != null) {
						savePurchaseState(true);
						hideAdView();
					}

					// check the flag that indicates the purchase has not been acknowledged.
					if (!purchase.d()) {
						// acknowledge the purchase.
						AcknowledgeParams.AcknowledgeParamsBuilder builder = new AcknowledgeParams.AcknowledgeParamsBuilder();
						builder.purchaseToken = purchase.c();
						AcknowledgeParams params = builder.build();
						billingHelper.acknowledgePurchase(params, this);
					}
				}
			}
		} else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
			showMessage(R.string.inapp_purchase_cancel);
		} else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			showMessage(R.string.inapp_purchase_restore);
			savePurchaseState(true);
			hideAdView();
		}
	}

	/**
	 * Called by the billing helper when a purchase acknowledgement completes.
	 */
	@Override
	public final void onPurchaseAcknowledged(BillingResult result) {
		if (result.a == BillingClient.BillingResponseCode.OK) {
			showMessage(R.string.inapp_purchase_success);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_eight_one);

		adsRemoved = readPurchaseState(slotIndex);

		Log.d(getString(R.string.app_name), "Loaded data: tank = " + adsRemoved);

		actionBar().getClass();

		actionBar().setShowHome(false);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		actionBar().setTitle(
				Html.fromHtml("<font color=\"yellow\"><b><i>"
						+ getString(R.string.app_name)
						+ "</i></b></font>"));

		actionBar().setBackground(
				getResources()
						.getDrawable(R.drawable.background_header_reader_eight));

		ImageView laySubmit = (ImageView) findViewById(R.id.imgCheckout_Submit);
		laySubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent integersprint = new Intent(ReaderEight_one.this,
						ReaderEight_Page_I.class);
				startActivity(integersprint);

			}
		});

		adView = new AdView(this);
		adView.setAdSize(AdSize.h);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		layout.addView(adView);

		final BillingConfig config = TextBuilder.billingConfig(purchaseList, removeAdsProductId);

		billingHelper = new BillingManager(config, this, this);
		billingHelper.connect(new EightOneBillingSetupListener(this));

		if (!adsRemoved) {
			ConsentInformation consentInformation = ConsentInformation.d(this);

			String[] publisherIds = { PUBLISHER_ID };

			consentInformation.i(publisherIds, new ReaderEightOneConsentListener(this));
		}

	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem remove = menu.findItem(R.id.removeads);
		remove.setVisible(false);

		if (!readPurchaseState(slotIndex)) {
			MenuItem removeAd = menu.findItem(R.id.removeads);
			removeAd.setVisible(true);

		}

		MenuItem showConsentOLD = menu
				.findItem(R.id.ic_show_consent);

		SharedPreferences sharedPref = getApplicationContext()
				.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE);

		String consentOption = getApplicationContext().getResources()
				.getString(R.string.userEUShowOptions);

		Boolean showoptions = sharedPref.getBoolean(consentOption, false);

		if (showoptions) {
			showConsentOLD.setVisible(true);

		}
		return true;
	}

	public final void showConsentForm() {
		URL privacyUrl = null;
		try {
			privacyUrl = new URL(
					"http://www.mindapps.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			// Handle error.
			Log.e(getString(R.string.app_name),
					"Error processing privacy policy url", e);
		}
		ConsentForm.Builder consentFormBuilder = new ConsentForm.Builder(this,
				privacyUrl);

		consentFormBuilder.h(new ConsentFormListener() {
			@Override
			public void a(ConsentStatus consentStatus, Boolean isUserPrefersAdFree) {

				final ConsentStatus status = consentStatus;
				String consentOption = "";
				boolean boolVal = false;

				if (status.equals(ConsentStatus.PERSONALIZED)) {
					consentOption = getApplicationContext().getResources()
							.getString(R.string.userEUShowOptionsValue);
					boolVal = true;

				} else {
					// Requests ad-free version.
					if (isUserPrefersAdFree) {
						launchPurchaseFlow(removeAdsProductId);
						return;

					} else {
						// Display non-personalized ads.
						consentOption = getApplicationContext().getResources()
								.getString(R.string.userEUShowOptionsValue);
						boolVal = false;
					}
				}

				saveConsentOption(getApplicationContext(), consentOption,
						boolVal);
			}

			@Override
			public void b(String errorDescription) {
				BillingUtils.log("Error loading consent form: ", errorDescription,
						getString(R.string.app_name));
			}

			@Override
			public void d() {
			}

			@Override
			public void c() {
				consentForm.h();
			}
		});

		consentFormBuilder.j();
		consentFormBuilder.i();
		consentFormBuilder.g();

		consentForm = new ConsentForm(consentFormBuilder);

		consentForm.g();
	}

	public static void saveConsentOption(Context context, String key,
										  boolean value) {
		SharedPrefsWriter.putBoolean(context, "mysticmindreader", 0, key, value);
	}

	// Launches purchase flow for a given SKU
	public final void launchPurchaseFlow(final String productId) {
		if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3 * 1000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");

			return;
		}
		lastPurchaseClickTime = SystemClock.elapsedRealtime();

		for (ProductDetails detail : productDetails) {
			String id = detail.c;

			if (productId.equals(id)) {
				BillingFlowParams flow = RequestFactory.flowParams(BillingUtils.productParams(detail));
				billingHelper.launchBillingFlow(this, flow);
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	public final void showRemoveAdsDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		DialogTitleHelper.applyTitle(TextBuilder.of("<font color=\"#000000\">")
				.append(getResources().getString(R.string.app_name))
				.append(" ")
				.append("3.13"), "</font>", alertDialog, false)
				.setMessage(
						Html.fromHtml(TextBuilder.of("<font color=\"#000000\">")
								.append(getResources()
										.getString(
												R.string.Upgrade_alert_message_remove_advertisement))
								.append("</font>").toString()))
				.setPositiveButton(
						Html.fromHtml(TextBuilder
								.of("<font color=\"#000000\">")
								.append(getResources().getString(
										R.string.Upgrade_alert_positive_button))
								.append("</font>").toString()),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								launchPurchaseFlow(removeAdsProductId);

							}
						})
				// Setting Negative "Cancel" Button
				.setNegativeButton(
						Html.fromHtml(TextBuilder
								.of("<font color=\"#000000\">")
								.append(getResources().getString(
										R.string.Upgrade_alert_negative_button))
								.append("</font>").toString()),
						new CancelClickListener()).create().show();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reader_eight, menu);
		return true;
	}

	public final void showMessage(int messageResourceId) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
		dlgAlert.setTitle(messageResourceId);
		dlgAlert.setPositiveButton("OK!", new NoOpDialogListener());
		dlgAlert.show();

	}

	public final Boolean readPurchaseState(int index) {
		try {
			LicenseDatabase db = new LicenseDatabase(this);
			return db.isLessonUnlocked(index);
		} catch (Exception ex) {
			new CrashReportDialog(this, ex).showDialog();
			if (SplashScreen.M) {
				ex.printStackTrace();
			}
			return false;
		}
	}

	public final void savePurchaseState(Boolean value) {
		try {
			LicenseDatabase db = new LicenseDatabase(this);
			db.setLesson(slotIndex, value);
		} catch (Exception ex) {
			new CrashReportDialog(this, ex).showDialog();
			if (SplashScreen.M) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/** Called before the activity is destroyed. */
	@Override
	public final void onDestroy() {
		super.onDestroy();

		if (adView != null) {
			adView.a();
		}

		System.gc();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.ic_about) {
			final AboutDialogFragment dialogFragment = AboutDialogFragment
					.newInstance(0);
			dialogFragment.show(fragmentManager(), "changelog");

			invalidateOptionsMenu();

			return true;

		} else if (item.getItemId() == R.id.ic_solution) {

			if (!readPurchaseState(slotIndex))
				showRemoveAdsDialog();
			if (readPurchaseState(slotIndex)) {
				final AboutDialogFragment dialogFragment = AboutDialogFragment
						.newInstance(8);
				dialogFragment.show(fragmentManager(), "changelog");
			}

			invalidateOptionsMenu();

			return true;

		} else if (item.getItemId() == R.id.ic_home) {
			Intent myIntent = new Intent(this, MainActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

		} else if (item.getItemId() == R.id.ic_show_consent) {
			showConsentForm();

		} else if (item.getItemId() == R.id.removeads) {
			showRemoveAdsDialog();

		}

		return true;
	}

	/** Called when leaving the activity */
	@Override
	public final void onPause() {
		if (adView != null) {
			adView.c();
		}
		super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	public final void onResume() {
		super.onResume();
		if (SplashScreen.M) {
			System.out.println("Inside OnResume");
		}
		if (adView != null) {
			adView.d();
		}

	}

	/** Called when the activity becomes visible. */
	@Override
	public final void onStart() {
		if (SplashScreen.M) {
			System.out.println("Inside OnStart");
		}
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	public final void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}

	public static void loadAds(ReaderEight_one activity, Boolean isEUConsent) {
		if (!activity.adsRemoved) {
			AdRequest adRequest = null;
			if (isEUConsent) {
				AdRequest.Builder builder = new AdRequest.Builder();
				adRequest = new AdRequest(builder);
			} else {
				// Request non-personalized ads.
				AdRequest.Builder builder = RequestFactory.withExtras(
						AdParamBuilder.param("npa", "1"));

				adRequest = new AdRequest(builder);
			}

			final List<String> list = Arrays.asList("F20C2D08B09594667451A2B5A39C2D31", "8AF6E373158CA42FB00F11F0CA128007");
			final List<String> testDeviceIds = ListFactory.newList();
			if (list != null) {
				testDeviceIds.addAll(list);
			}
			TestDeviceConfig.setTestDeviceIds(testDeviceIds);

			adView.b(adRequest);
		}
	}

}
