package com.pririlin.MysticMindReader;

import helpers.AdParamBuilder;
import helpers.ListFactory;
import helpers.BillingUtils;
import helpers.BillingConfig;
import helpers.TextBuilder;
import helpers.RequestFactory;
import adsetup.TestDeviceConfig;
import prefs.SharedPrefsWriter;
import app.billing2.AboutDialogFragment;
import util.OkDialogListener;
import app.billing2.LicenseDatabase;
import app.billing2.CrashReportDialog;
import app.billing2.ReaderFiveResultBillingListener;
import dialogs.DialogTitleHelper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class ReaderFive_Result
	extends g.g_2
	implements d2.i_2, d2.b_2 {
	public static t2.g_2 adView;
	public ConsentForm consentForm;
	public boolean adsRemoved = false;
	public d2.c_2 billingManager;
	public long lastPurchaseClickTime = 0L;
	public ArrayList skuList = new ArrayList<>();
	public List<d2.f_2> productDetailsList = new ArrayList<>();
	public String productId = "mysticmindreaderremoveadsandshowsolutions";
	public int purchaseSlot = 8;

	public static void configureAds(ReaderFive_Result context, Boolean personalizedStatus) {
		t2.e_2 adRequest;
		if (!context.adsRemoved) {
			if (personalizedStatus.booleanValue()) {
				adRequest = new t2.e_2(new t2.e_2.a_2());
			} else {
				// Non-personalized ads request
				t2.e_2.a_2 requestBuilder = RequestFactory.builderWithExtras(AdParamBuilder.bundleOf("npa", "1"));
				adRequest = new t2.e_2(requestBuilder);
			}
			List asList = Arrays.asList(new String[]{"F20C2D08B09594667451A2B5A39C2D31", "8A0DBD0F604FCA5524CA715F60FEF6D9"});
			ArrayList f = ListFactory.newArrayList();
			if (asList != null) {
				f.addAll(asList);
			}
			TestDeviceConfig.setTestDeviceIds(f);
			adView.b(adRequest);
		}
	}


	public final void showConsentForm() {
		URL url = null;
		try {
			url = new URL("http://www.studio.example/privacypolicy.htm");
		} catch (MalformedURLException e2) {
			String string = getString(R.string.app_name);
			Log.e(string, "Error processing privacy policy url", e2);
		}
		ConsentForm.Builder builder = new ConsentForm.Builder(this, url);
		builder.h(new ConsentFormListener() {

			@Override // com.google.ads.consent.ConsentFormListener
			public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				Resources r = getApplicationContext().getResources();
				boolean status = true;
				String string;
				if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
					string = r.getString(R.string.userEUShowOptionsValue);
					status = true;
				} else if (userPrefersAdFree) {
					buyProduct(productId);
					return;
				} else {
					string = r.getString(R.string.userEUShowOptionsValue);
					status = false;
				}
				saveConsentPreference(getApplicationContext(), string, status);
			}

			@Override // com.google.ads.consent.ConsentFormListener
			public void b(String errorDescription) {
				BillingUtils.log("Error loading consent form: ", errorDescription, getString(R.string.app_name));
			}

			@Override // com.google.ads.consent.ConsentFormListener
			public void c() {
				consentForm.h();
			}

			@Override // com.google.ads.consent.ConsentFormListener
			public void d() {
			}
		});
		builder.j();
		builder.i();
		builder.g();
		consentForm = new ConsentForm(builder);
		consentForm.g();
	}

	@SuppressLint("NewApi")
	public final void showRemoveAdsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		StringBuilder str = new StringBuilder("<font color=\"#000000\">").append(getResources().getString(R.string.app_name)).append(" ").append("3.13");
		AlertDialog.Builder builder2 = DialogTitleHelper.applyTitle(str, "</font>", builder, false);
		builder2.setMessage(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_message_remove_advertisement) + "</font>")).setPositiveButton(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_positive_button) + "</font>"), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				buyProduct(productId);
			}
		}).setNegativeButton(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_negative_button) + "</font>"), new CancelDialogListener()).create().show();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_five__result);
		adsRemoved = checkPurchased(purchaseSlot);
		Log.d(getString(R.string.app_name), "Loaded data: tank = " + adsRemoved);
		w().getClass();
		w().b(false);
		getWindow().setFlags(1024, 1024);
		String charSequence = "<font color=\"yellow\"><b><i>" + getString(R.string.app_name) + "</i></b></font>";
		Spanned fromTitle = Html.fromHtml(charSequence);
		w().c(fromTitle);
		w().a(getResources().getDrawable(R.drawable.background_header_reader_five));
		TextView dcrsd = (TextView) findViewById(R.id.Dcrsd_path);
		dcrsd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.studio.example");
				startActivity(new Intent("android.intent.action.VIEW", uri));
			}
		});
		((TextView) findViewById(R.id.txtAnswer)).setText("1089");
		((ImageView) findViewById(R.id.imgRetry)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {


				Intent SRDV = new Intent(getApplicationContext(), ReaderFive.class);
				SRDV.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(SRDV);


			}
		});



		((ImageView) findViewById(R.id.imgShowSolution)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!checkPurchased(purchaseSlot).booleanValue()) {
					showRemoveAdsDialog();
				}
				if (checkPurchased(purchaseSlot).booleanValue()) {
					AboutDialogFragment.newInstance(5).N(s(), "changelog");
				}
			}
		});
		adView = new t2.g_2(this);
		adView.setAdSize(t2.f_2.h);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		((LinearLayout) findViewById(R.id.main_layout)).addView(adView);
		BillingConfig billingConfig = TextBuilder.billingConfig(skuList, productId);
		billingManager = new d2.c_2(billingConfig, this, this);
		billingManager.F(new ReaderFiveResultBillingListener(this));
		if (!adsRemoved) {
			ConsentInformation consentInformation = ConsentInformation.d(this);
			String[] strArr = {"pub-0000000000000000"};
			consentInformation.i(strArr, new ReaderFiveResultConsentListener(this));
		}
	}


	@Override
	public final void d(BillingResult responseCode, List<Purchase> purchaseList) {
		switch (responseCode.a) {
			case 0:
				if (purchaseList != null) {
					for (Purchase purchase : purchaseList) {
						if (purchase.b() == 1) {
							if (purchase.equals(productId)) {
								setPurchased(true);
								hideAdView();
							}
							if (!purchase.d()) {
								d2.a_2.a_3 acknowledgeBuilder = new d2.a_2.a_3();
								acknowledgeBuilder.a = purchase.c();
								d2.a_2 params = acknowledgeBuilder.a();
								billingManager.A(params, this);
							}
						}
					}
					return;
				}
				return;
			case 1:
				showMessageDialog(R.string.inapp_purchase_cancel);
				return;
			case 7:
				showMessageDialog(R.string.inapp_purchase_restore);
				setPurchased(true);
				hideAdView();
				return;
			default:
				return;
		}
	}

	@Override
	public final void g(BillingResult responseCode) {
		if (responseCode.a == 0) {
			showMessageDialog(R.string.inapp_purchase_success);
		}
	}


	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reader_five__result, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		Intent SRDV;


		if (item.getItemId() == R.id.ic_about) {
			AboutDialogFragment.newInstance(0).N(s(), "changelog");
			invalidateOptionsMenu();
			return true;
		} else if (item.getItemId() == R.id.ic_solution) {
			if (!checkPurchased(purchaseSlot).booleanValue()) {
				showRemoveAdsDialog();
			}
			if (checkPurchased(purchaseSlot).booleanValue()) {
				AboutDialogFragment.newInstance(5).N(s(), "changelog");
			}
			invalidateOptionsMenu();
			return true;
		} else if (item.getItemId() == R.id.ic_home) {
			SRDV = new Intent(this, MainActivity.class);
			SRDV.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(SRDV);
			return true;
		} else if (item.getItemId() == R.id.ic_replay) {
			SRDV = new Intent(this, ReaderFive.class);
			SRDV.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(SRDV);
			return true;
		} else if (item.getItemId() == R.id.ic_show_consent) {
			showConsentForm();
			return true;
		} else if (item.getItemId() == R.id.removeads) {
			showRemoveAdsDialog();
			return true;
		} else {
			return true;
		}
	}


	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.removeads).setVisible(false);
		if (!checkPurchased(purchaseSlot).booleanValue()) {
			menu.findItem(R.id.removeads).setVisible(true);
		}
		MenuItem menuItem = menu.findItem(R.id.ic_show_consent);
		String consentKey = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
		Boolean consent = Boolean.valueOf(getApplicationContext().getSharedPreferences("mysticmindreader", 0).getBoolean(consentKey, false));
		if (consent.booleanValue()) {
			menuItem.setVisible(true);
		}


		return true;
	}


	@Override
	public final void onBackPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}


	@Override
	public final void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);

	}


	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.a();
		}
		System.gc();


	}

	public final void buyProduct(String productId) {
		if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		}
		lastPurchaseClickTime = SystemClock.elapsedRealtime();
		for (d2.f_2 productDetails : productDetailsList) {
			if (productId.equals(productDetails.c)) {
				d2.e_2 billingFlowParams;
				billingFlowParams = RequestFactory.billingFlowParams(BillingUtils.productParams(productDetails));
				billingManager.C(this, billingFlowParams);
				return;
			}
		}
	}


	public final void showMessageDialog(int messageId) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(messageId);
		adb.setPositiveButton("OK!", new OkDialogListener());
		adb.show();
	}






	@Override
	public final void onStop() {
		super.onStop();
	}

	public final Boolean checkPurchased(int index) {
		Boolean isPurchased = false;
		try {
			LicenseDatabase licenseDb = new LicenseDatabase(this);
			return licenseDb.isLessonUnlocked(index);
		} catch (Exception e) {
			CrashReportDialog dialog = new CrashReportDialog(this, e);
			dialog.showDialog();
			if (SplashScreen.M) {
				e.printStackTrace();
			}
		}
		return isPurchased;
	}

	public final void setPurchased(Boolean isPurchased) {
		int index = purchaseSlot;
		try {
			LicenseDatabase licenseDb = new LicenseDatabase(this);
			licenseDb.setLesson(index, isPurchased);
		} catch (Exception e) {
			CrashReportDialog dialog = new CrashReportDialog(this, e);
			dialog.showDialog();
			if (SplashScreen.M) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onPause() {
		if (adView != null) {
			adView.c();
		}
		super.onPause();
	}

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

	@Override
	public final void onStart() {
		if (SplashScreen.M) {
			System.out.println("Inside OnStart");
		}
		super.onStart();
	}




	public static void saveConsentPreference(Context context, String consentKey, boolean consentValue) {
		SharedPrefsWriter.putBoolean(context, "mysticmindreader", 0, consentKey, consentValue);
	}


	public final void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}
}
