/*
 * A WebView that fetches an ad on a new thread at each resume() and hands the outcome back on the
 * main looper, where only a success stores response and loads its HTML. pause() makes late answers
 * be dropped. openBeacons and openLink read response, so they need a load that succeeded first.
 */
package com.ellarel.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.ellarel.sdk.data.Request;
import com.ellarel.sdk.data.Response;

/* The View that loads one ad from the ad server and shows it */
public class AdserveView extends WebView {

	public BannerListener bannerListener;
	private String url;
	private Response response;
	private boolean paused;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AdserveView(Context context, String publisherId, String url,
			boolean first, boolean second) {
		super(context);
		this.url = url;
	}

	public void setBannerListener(BannerListener bannerListener) {
		this.bannerListener = bannerListener;
	}

	/* loads the ad off the main thread and answers on it */
	public void resume() {
		paused = false;
		onResume();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					deliver(new Request().sendRequest(url), null);
				} catch (RequestException e) {
					Log.i("AdserveView", "load failed: " + e.getMessage());
					deliver(null, e);
				}
			}
		}).start();
	}

	private void deliver(final Response loaded, final RequestException error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the answer arrives on the main thread, not when it was sent, so an
				// answer landing after pause() reaches no listener; it is also dropped while no
				// listener is set.
				if (paused || bannerListener == null)
					return;
				if (error != null) {
					bannerListener.bannerLoadFailed(error);
				} else if (loaded.noAd) {
					bannerListener.noAdFound();
				} else {
					response = loaded;
					loadDataWithBaseURL(null, response.content, "text/html",
							"UTF-8", null);
					bannerListener.bannerLoadSucceeded();
				}
			}
		});
	}

	public void pause() {
		paused = true;
		onPause();
	}

	/* sends the impression beacons off the main thread */
	public void openBeacons() {
		// Taken before the thread starts so the beacons sent are those of the ad shown at this
		// call; a failed beacon is logged and the loop goes on to the next.
		final Response shown = response;
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String beacon : shown.beacons) {
					try {
						new Request().get(beacon);
					} catch (RequestException e) {
						Log.i("AdserveView", "beacon failed: " + e.getMessage());
					}
				}
			}
		}).start();
	}

	public void openLink() {
		getContext().startActivity(
				new Intent(Intent.ACTION_VIEW, Uri.parse(response.clickUrl)));
	}
}
