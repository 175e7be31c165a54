/*
 * Sets an empty RelativeLayout as the root and at once shows an interstitial built from the id and
 * plan string resources, with the device's ANDROID_ID as gpid; openEllaRelBannerAds builds a
 * banner from the same ids and the caller's plan.
 */
package com.app.candisandimakeitup;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.RelativeLayout;

import com.ellarel.sdk.BannerAd;
import com.ellarel.sdk.InterstitialAd;

public class MyPhoneGapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* the ads add their views to this root */
		setContentView(new RelativeLayout(this));

		new InterstitialAd(this, getString(R.string.ellarel_publisher_id),
				getString(R.string.ellarel_app_id), "", getGpid(),
				getString(R.string.ellarel_plan)).show();
	}

	/* falls back to a banner when there is no interstitial */
	public void openEllaRelBannerAds(String Plan) {
		new BannerAd(this, getString(R.string.ellarel_publisher_id),
				getString(R.string.ellarel_app_id), "", getGpid(), true, Plan)
				.show();
	}

	private String getGpid() {
		// Read anew on each call; AdsTest sets it through Settings.Secure before building the
		// activity.
		return Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
