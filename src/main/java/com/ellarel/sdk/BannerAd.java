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

import com.app.candisandimakeitup.R;
import com.ellarel.sdk.data.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BannerAd {

	private AdserveView bannerAdserveView;
	ViewGroup rootView;
	View adView;
	public static boolean isAppjumpClosed = false;
	public static Boolean isadvtClosed = false;
	private String gpid;
	private String appId;
	private String publisherId;
	private Context context;
	private String ip;
	private Boolean isLayoutBottomEmpty;
	private String Plan;
	private String deviceOrientation;
	ImageView img_close, img_fake_close;

	public BannerAd(Context context, String publisherId, String appId,
			String ip, String gpid, Boolean isLayoutBottomEmpty, String Plan) {
		this.context = context;
		this.publisherId = publisherId;
		this.appId = appId;
		this.ip = ip;
		this.gpid = gpid;
		this.Plan = Plan;
		this.isLayoutBottomEmpty = isLayoutBottomEmpty;

		rootView = (ViewGroup) ((ViewGroup) ((Activity) context).findViewById(
				android.R.id.content)).getChildAt(0);
		isadvtClosed = false;

	}

	@SuppressWarnings("deprecation")
	public void show() {

		String countryCode = context.getResources().getConfiguration().locale
				.getCountry();

		deviceOrientation = getDeviceOriantation();
		isAppjumpClosed = false;
		String deviceType = "";
		if (isTablet(context)) {
			deviceType = "androidtab";
		} else {
			deviceType = "android";
		}

		try {

			String url = "https://www.adserve.example/md.request_test1.php?device_type="
					+ deviceType
					+ "&reftag=com.app.app"+appId+"&ads_type=banner&ver=2&device_orientation="
					+ deviceOrientation
					+ "&country="
					+ countryCode
					+ "&rt=android_app&device_name=AND&pub_type=APP&pub_id="
					+ appId
					+ "&appName="
					+ URLEncoder
							.encode(getApplicationName(), "UTF-8")
					+ "&bundleid=com.appbuilder."
					+ URLEncoder
							.encode(getApplicationName(), "UTF-8") + "&i="
					+ ip + "&gpid=" + URLEncoder.encode(gpid, "UTF-8");

			bannerAdserveView = new AdserveView(context, publisherId, url,
					true, false);
			bannerAdserveView.resume();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		bannerAdserveView.setBannerListener(new BannerListener() {

			public void noAdFound() {

				hide();

			}

			public void bannerLoadSucceeded() {
				Log.i("BannerAd", "Banner Loaded");
				if (!isadvtClosed)
					showBanner(Response.bannerWidth, Response.bannerHeight);

			}

			public void bannerLoadFailed(RequestException error) {
				hide();
			}

			public void adClicked() {
				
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
		isadvtClosed = false;
		bannerAdserveView.resume();

	}

	public void hide() {
		if (adView != null)
			adView.setVisibility(View.GONE);
	}

	private void showBanner(int width, int height) {
		Log.i("BannerAd", "Banner showing ..");
		bannerAdserveView.openBeacons();
		if (adView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			adView = inflater.inflate(
					R.layout.banner,
					rootView, false);
		}
		adView.setVisibility(View.VISIBLE);
		RelativeLayout relativeLayout = (RelativeLayout) adView
				.findViewById(R.id.ellarelAdView);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				convertDpToPixels(width), convertDpToPixels(height));

		if (!isLayoutBottomEmpty) {
			params.setMargins(0, 0, 0, 250);
		}

		relativeLayout.setGravity(Gravity.CENTER);

		if (!Plan.equalsIgnoreCase("free")) {
			adView.setVisibility(View.GONE);
			isadvtClosed = true;
		}

		/* check if alredy added */
		if (bannerAdserveView.getParent() != null) {
			((ViewGroup) bannerAdserveView.getParent()).removeAllViews();
		}
		/* Add EllaRel view*/
		relativeLayout.addView(bannerAdserveView, params);

		img_close = (ImageView) adView.findViewById(R.id.closeAds);
		img_close.setVisibility(View.GONE);

		adView.findViewById(R.id.adLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isadvtClosed = true;
						bannerAdserveView.pause();
						hide();
						bannerAdserveView.openLink();
						if (bannerAdserveView.bannerListener != null)
						{
							bannerAdserveView.bannerListener.adClicked();
							
						}


					}
				});

		Log.i("BannerAd",
				"fake image active....");
		img_fake_close = (ImageView) adView
				.findViewById(R.id.closefakeAds);
		img_fake_close.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				img_fake_close.setVisibility(View.GONE);
				Log.i("BannerAd",
						"Fake Image Gone...");
				img_close.setVisibility(View.VISIBLE);
				img_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("BannerAd",
								"Banner closed ..");
						isadvtClosed = true;
						bannerAdserveView.pause();
						hide();
					}
				});
				
			}
		}, 3000);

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
