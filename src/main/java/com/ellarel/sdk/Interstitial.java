package com.ellarel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.candisandimakeitup.R;

public class Interstitial extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.interstitial);

		Intent intent = getIntent();
		String deviceOrientation = intent.getStringExtra("deviceOrientation");
		boolean rotation = intent.getBooleanExtra("rotation", true);
		// making orientation consistent
		if (deviceOrientation.equals("LANDSCAPE") && rotation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (deviceOrientation.equals("PORTRAIT") & rotation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (deviceOrientation.equals("LANDSCAPE") && !rotation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else if (!rotation & deviceOrientation.equals("PORTRAIT")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		int bannerWidth = Integer.parseInt(getIntent().getStringExtra(
				"bannerWidth"));
		int bannerHeight = Integer.parseInt(getIntent().getStringExtra(
				"bannerHeight"));

		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.ellarelAdView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				convertDpToPixels(bannerWidth), convertDpToPixels(bannerHeight));

		ImageView img_close = (ImageView) findViewById(R.id.closeAds);

		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private int convertDpToPixels(int dip) {
		float scale = getResources().getDisplayMetrics().density;
		int pixels = (int) (dip * scale + 0.5f);
		return pixels;

	}

}
