package com.ellarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.candisandimakeitup.MyPhoneGapActivity;
import com.app.candisandimakeitup.R;
import com.ellarel.sdk.data.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InterstitialAd {

	private AdserveView interstitialAdserveView;
	ViewGroup rootView;
	View adView;
	public static boolean isInterstitialAdClosed = false;

	private Context context;
	private String deviceOrientation;
	private String publisherId, Plan;
	ImageView img_close, img_fake_close;
	private String gpid;
	private String appId;
	private String ip;

	public InterstitialAd(Context context, String publisherId, String appId,
			String ip, String gpid, String Plan) {
		this.context = context;
		this.Plan = Plan;
		this.publisherId = publisherId;
		this.appId = appId;
		this.ip = ip;
		this.gpid = gpid;
		rootView = (ViewGroup) ((ViewGroup) ((Activity) context).findViewById(
				android.R.id.content)).getChildAt(0);

	}

	@SuppressWarnings("deprecation")
	public void show() {
		String countryCode = context.getResources().getConfiguration().locale
				.getCountry();

		deviceOrientation = getDeviceOriantation();
		isInterstitialAdClosed = false;
		String deviceType = "";
		if (isTablet(context)) {
			deviceType = "androidtab";
		} else {
			deviceType = "android";
		}

		try {
			if (gpid != "") {
				String url = "https://www.adserve.example"
						+ "/md.request_test1.php?device_type="
						+ deviceType
						+ "&reftag=com.app.app"
						+ appId
						+ "&ads_type=interstitial&ver=2&device_orientation="
						+ deviceOrientation + "&country=" + countryCode
						+ "&rt=android_app&device_name=AND&pub_type=APP&pub_id="
						+ appId
						+ "&appName="
						+ URLEncoder
								.encode(getApplicationName(), "UTF-8")
						+ "&bundleid=com.appbuilder."
						+ URLEncoder.encode(getApplicationName(), "UTF-8")
						+ "&i=" + ip + "&gpid="
						+ URLEncoder.encode(gpid, "UTF-8");

				interstitialAdserveView = new AdserveView(context, publisherId,
						url, true, false);
				interstitialAdserveView.resume();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (interstitialAdserveView == null)
			return;

		interstitialAdserveView.setBannerListener(new BannerListener() {

			public void noAdFound() {

				hide();
				((MyPhoneGapActivity) context).openEllaRelBannerAds(Plan);

			}

			public void bannerLoadSucceeded() {
				Log.i("BannerAd", "Banner Loaded");
				showBanner(Response.bannerWidth, Response.bannerHeight);

			}

			public void bannerLoadFailed(RequestException error) {
				hide();
				((MyPhoneGapActivity) context).openEllaRelBannerAds(Plan);

			}

			public void adClicked() {
				hide();

			}
		});
	}

	private String getApplicationName() {
		return (String) context
				.getApplicationInfo()
				.loadLabel(
						context.getPackageManager());
	}

	public void Resume() {
		interstitialAdserveView.resume();

	}

	public void hide() {
		if (adView != null)
			adView.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	private void showBanner(int width, int height) {
		Log.i("InterstitialAd",
				"Interstitial showing ..");

		interstitialAdserveView.openBeacons();
		if (adView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			adView = inflater.inflate(
					R.layout.interstitial,
					rootView, false);
		}

		adView.setVisibility(View.VISIBLE);

		if (!Plan.equalsIgnoreCase("free")) {
			adView.findViewById(R.id.adLayout).setVisibility(View.GONE);
			isInterstitialAdClosed = true;
		}
		RelativeLayout relativeLayout = (RelativeLayout) adView
				.findViewById(R.id.ellarelAdView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				convertDpToPixels(width), convertDpToPixels(height));
		/* check if alredy added */
		if (interstitialAdserveView.getParent() != null) {
			((ViewGroup) interstitialAdserveView.getParent()).removeAllViews();
		}
		relativeLayout.setGravity(Gravity.CENTER);

		/* Add EllaRel view*/
		relativeLayout.addView(interstitialAdserveView, params);

		img_close = (ImageView) adView.findViewById(R.id.closeAds);
		img_close.setVisibility(View.GONE);

		adView.findViewById(R.id.adLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						interstitialAdserveView.pause();
						hide();
						interstitialAdserveView.openLink();
						if (interstitialAdserveView.bannerListener != null)
							interstitialAdserveView.bannerListener.adClicked();

					}
				});

		Log.i("InterstitialAd",
				"fake image active....");
		img_fake_close = (ImageView) adView
				.findViewById(R.id.closefakeAds);
		img_fake_close.setVisibility(View.VISIBLE);

		/* Handle close button */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				img_fake_close.setVisibility(View.GONE);
				Log.i("InterstitialAd",
						"Fake Image Gone...");
				img_close.setVisibility(View.VISIBLE);
				img_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Log.i("InterstitialAd",
								"Banner closed ..");
						isInterstitialAdClosed = true;
						interstitialAdserveView.pause();
						hide();

					}
				});

			}
		}, 3000);

		/* check if alredy added */
		ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
		if (parentViewGroup != null) {
			parentViewGroup.removeView(adView);
		}

		rootView.addView(adView);

	}

	private int convertDpToPixels(int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		int pixels = (int) (dip * scale + 0.5f);
		return pixels;
	}

	private boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	private String getDeviceOriantation() {
		int Oriantation_ID = context.getResources().getConfiguration().orientation;
		String deviceOriantation = "";

		switch (Oriantation_ID) {

		case Configuration.ORIENTATION_LANDSCAPE:
			deviceOriantation = "LANDSCAPE";
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			deviceOriantation = "PORTRAIT";
			break;

		case Configuration.ORIENTATION_UNDEFINED:
			deviceOriantation = "UNDEFINED";
			break;
		}
		return deviceOriantation;
	}

}
