package com.pririlin.MysticMindReader;

import common.AdParamBuilder;
import common.BillingUtils;
import common.ListFactory;
import common.RequestFactory;
import common.TextBuilder;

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

import app.billing.AcknowledgeParams;
import app.billing.BillingFlowParams;
import app.billing.BillingManager;
import app.billing.BillingSetupListener;
import app.billing.ProductDetails;
import app.billing.PurchaseListener;

import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.FourThreeBillingListener;
import app.billing2.LicenseDatabase;
import app.billing2.NoOpDialogListener5;

import adconfig.TestDeviceConfig;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import dialogs.DialogTitleHelper;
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
public class ReaderFour_three extends BaseActivity implements
		PurchaseListener, BillingSetupListener {

	public ConsentForm consentForm;
	public boolean adsRemoved = false;
	public BillingManager billingManager;
	public long lastPurchaseClickTime = 0L;
	public ArrayList purchaseList = new ArrayList();
	public List<ProductDetails> productDetailsList = new ArrayList<>();
	public String productId = "mysticmindreaderremoveadsandshowsolutions";
	public int purchaseKey = 8;
	public static AdView adView;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_four_three);

		adsRemoved = isPurchased(purchaseKey);
		Log.d(getString(R.string.app_name), "Loaded data: tank = "
				+ adsRemoved);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getSupportActionBar().setTitle(
				Html.fromHtml("<font color=\"yellow\"><b><i>"
						+ getString(R.string.app_name) + "</i></b></font>"));
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.background_header_reader_four));

		// code to display the website

		final TextView txtsitevisitR1 = (TextView) findViewById(R.id.Dcrsd_path);
		txtsitevisitR1.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				final Uri uri = Uri.parse("http://www.appmaker.example");
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		final ImageView checkOutSubmit = (ImageView) findViewById(R.id.imgCheckout_Submit);
		checkOutSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				final Intent mysticmindreader = new Intent(
						ReaderFour_three.this, ReaderFour_Page_I.class);
				startActivity(mysticmindreader);

			}
		});

		final TextView txtReaderCustomTitle = (TextView) findViewById(R.id.txtReaderOneTextContent);
		txtReaderCustomTitle.setOnClickListener(new NoOpClickListener());

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		final LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		layout.addView(adView);

		// Setup Billing API
		billingManager = new BillingManager(TextBuilder.createBillingConfig(purchaseList,
				productId), ReaderFour_three.this, ReaderFour_three.this);
		billingManager.startConnection(new FourThreeBillingListener(this));

		if (!adsRemoved) {
			final ConsentInformation consentInformation = ConsentInformation
					.d(this);
			final String[] publisherIds = { "pub-0000000000000000" };
			consentInformation.i(publisherIds, new ReaderFourThreeConsentListener(
					this));
		}

	}

	public final void loadConsentForm() {
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("http://www.appmaker.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
		}
		final ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
		builder.h(new ConsentFormListener() {
			@Override
			public final void a(final ConsentStatus consentStatus, final Boolean userPrefersAdFree) {
				if(consentStatus.equals(ConsentStatus.PERSONALIZED)){
					savePreference(
							ReaderFour_three.this.getApplicationContext(),
							getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue),
							true);
				} else {
					if (userPrefersAdFree) {
						purchase(productId);
					} else {
						savePreference(
								ReaderFour_three.this.getApplicationContext(),
								getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue),
								false);
					}
				}
			}

			@Override
			public final void b(String errorDescription) {
				BillingUtils.logError("Error loading consent form: ",
						errorDescription, getString(R.string.app_name));
			}

			@Override
			public final void c() {
				consentForm.h();
			}

			@Override
			public final void d() {
			}
		});
		builder.j();
		builder.i();
		builder.g();

		consentForm = new ConsentForm(builder);
		consentForm.g();
	}

	public static void savePreference(Context mCtx, String key, boolean value) {
		SharedPrefsWriter.writeBoolean(mCtx, "mysticmindreader", Context.MODE_PRIVATE, key, value);
	}

	public final void showRemoveAdsDialog() {
		final AlertDialog.Builder inAppPurchase = new AlertDialog.Builder(
				ReaderFour_three.this);
		DialogTitleHelper
				.setStyledTitle(
						new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(R.string.app_name))
								.append(" ").append("3.13"), "</font>",
						inAppPurchase, false)
				.setMessage(
						Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources()
										.getString(
												R.string.Upgrade_alert_message_remove_advertisement))
								.append("</font>").toString()))
				.setPositiveButton(

						Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(
										R.string.Upgrade_alert_positive_button))
								.append("</font>").toString()),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								purchase(productId);
							}
						})
				.setNegativeButton(
						Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(
										R.string.Upgrade_alert_negative_button))
								.append("</font>").toString()),
						new NoOpDialogClickListener()).create().show();
	}

	public final void purchase(final String reference) {
		// mis-clicking prevention, using threshold of 3000 ms
		if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		} else {
			lastPurchaseClickTime = SystemClock.elapsedRealtime();
		}
		for (ProductDetails details : productDetailsList
				) {
			if (reference.equals(details.productId)){
				BillingFlowParams flowParams = RequestFactory.createFlowParams(BillingUtils.buildProductParams(details));
				billingManager.launchBillingFlow(ReaderFour_three.this, flowParams);
				break;
			}
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reader_one, menu);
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
	public final boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.ic_about) {
			final AboutDialogFragment changeDailog = AboutDialogFragment
					.newInstance(0);
			changeDailog.show(getSupportFragmentManager(), "changelog");
			invalidateOptionsMenu();
			return true;
		} else if (item.getItemId() == R.id.ic_solution) {
			if (!isPurchased(purchaseKey)) {
				showRemoveAdsDialog();
			}
			if(isPurchased(purchaseKey)) {
				final AboutDialogFragment changeDailog = AboutDialogFragment
						.newInstance(4);
				changeDailog.show(getSupportFragmentManager(), "changelog");
			}
			invalidateOptionsMenu();
			return true;
		} else if (item.getItemId() == R.id.ic_home) {
			final Intent solveDifferentProblem_Add_I = new Intent(this,
					MainActivity.class);
			solveDifferentProblem_Add_I
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(solveDifferentProblem_Add_I);
		} else if (item.getItemId() == R.id.ic_show_consent) {
			loadConsentForm();
		} else if (item.getItemId() == R.id.removeads) {
			showRemoveAdsDialog();
		}
		return true;
	}

	@Override
	public final void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public final boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.removeads)
				.setVisible(false);
		if (!isPurchased(purchaseKey)) {
			menu.findItem(R.id.removeads)
					.setVisible(true);
		}
		final MenuItem item = menu.findItem(R.id.ic_show_consent);
		String userEUShowPreferences = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
		Boolean showUserPreferences = getApplicationContext().getSharedPreferences("mysticmindreader",
				Context.MODE_PRIVATE).getBoolean(userEUShowPreferences, false);
		if(showUserPreferences){
			item.setVisible(true);
		}
		return true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (SplashScreen.DEBUG)
			System.out.println("Inside OnResume");

		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public final void onStart() {
		if (SplashScreen.DEBUG)
			System.out.println("Inside OnStart");
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public final Boolean isPurchased(final int key) {
		try {
			final LicenseDatabase database = new LicenseDatabase(this);
			return database.isLessonUnlocked(key);
		} catch (Exception e) {
			new CrashReportDialog(this, e).showDialog();
			if (SplashScreen.DEBUG)
				e.printStackTrace();
		} finally {
		}
		return Boolean.FALSE;
	}

	public final void setPurchased(final Boolean isPurchased) {
		final int key = purchaseKey;
		try {
			final LicenseDatabase database = new LicenseDatabase(this);
			database.setLesson(key, isPurchased);
		} catch (Exception e) {
			new CrashReportDialog(this, e).showDialog();
			if (SplashScreen.DEBUG)
				e.printStackTrace();
		} finally {
		}
	}

	public final void showMessage(final int messageId) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(messageId);
		alert.setPositiveButton("OK!",
				new NoOpDialogListener5());
		alert.show();
	}

	public final void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}

	public static void configureAds(final ReaderFour_three activity, final Boolean userAllowsPersonalizedAds){
		if (!activity.adsRemoved) {
			AdRequest adRequest;
			if (userAllowsPersonalizedAds){
				adRequest = new AdRequest(new AdRequest.AdRequestBuilder());
			} else {
				Bundle extras = AdParamBuilder.addParam("npa", "1");
				adRequest = new AdRequest(RequestFactory.createBuilder(extras));
			}
			List<String> testDevices = Arrays.asList("F2CDA5AAB22F5BE484AC06CB725D32B7", "8AF6E373158CA42FB00F11F0CA128007");
			List<String> devices = ListFactory.createList();
			if (testDevices != null) {
				devices.addAll(testDevices);
			}
			TestDeviceConfig.setTestDevices(devices);
			adView.loadAd(adRequest);
		}
	}

	@Override
	public final void onPurchaseResult(BillingResult billingResult) {
		if (billingResult.a == BillingClient.BillingResponseCode.OK) {
			showMessage(R.string.inapp_purchase_success);
		}
	}

	@Override
	public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		if (result.a == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
					if (purchase.equals(productId)) {
						setPurchased(true);
						hideAdView();
					}
					if (!purchase.d()) {
						AcknowledgeParams.Builder acknowledgePurchaseParams = new AcknowledgeParams.Builder();
						acknowledgePurchaseParams.purchaseToken = purchase.c();
						AcknowledgeParams acknowledgeParams = acknowledgePurchaseParams
								.build();
						billingManager.acknowledgePurchase(acknowledgeParams, this);
					}
				}
			}
		} else if (result.a == BillingClient.BillingResponseCode.USER_CANCELED) {
			showMessage(R.string.inapp_purchase_cancel);
		} else if (result.a == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			showMessage(R.string.inapp_purchase_restore);
			setPurchased(true);
			hideAdView();
		}
		
	}
}
