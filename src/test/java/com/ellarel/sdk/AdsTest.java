/*
 * Robolectric tests that drive the ad code against a local AdServer: start() runs that server with
 * the given ad types, points Request at it through the ellarel.server property, sets the device's
 * ANDROID_ID and builds the activity. Ads load on worker threads and answer through the main
 * looper, so waitFor pumps that looper until a condition holds and ad() waits for a given number
 * of ad views.
 */
package com.ellarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.app.candisandimakeitup.MyPhoneGapActivity;
import com.app.candisandimakeitup.R;
import com.ellarel.sdk.data.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private static final String GPID = "9774d56d682e549c";
	private AdServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.server.stop(0);
	}

	/* the stand-in with these ads, and the app started on it by a device that has its ANDROID_ID */
	private MyPhoneGapActivity start(String... ads) throws Exception {
		server = new AdServer(0, ads);
		// Every Request GET to the SERVER prefix now goes to this server's port; the property is
		// JVM-wide and each start() overwrites it.
		System.setProperty("ellarel.server", server.url());
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, GPID);
		return Robolectric.buildActivity(MyPhoneGapActivity.class).setup().get();
	}

	/* runs the main thread until done, as the device would */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Sleeping lets worker threads finish their HTTP calls and idle() runs what they posted;
		// after 1000 rounds, about 10 seconds plus idling, the assert below fails the test.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/* the count-th ad view the activity's root holds, once it is there */
	private static View ad(Activity activity, int count) throws InterruptedException {
		// Child 0 of the content frame is the RelativeLayout that MyPhoneGapActivity set, and the
		// tests count ads in the order they were shown, the one from onCreate first.
		final ViewGroup root = (ViewGroup) ((ViewGroup) activity
				.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> root.getChildCount() >= count);
		return root.getChildAt(count - 1);
	}

	private static WebView adserveView(View ad) {
		return (WebView) ((ViewGroup) ad.findViewById(R.id.ellarelAdView)).getChildAt(0);
	}

	private static void passFakeClose() {
		// Moves the main looper's clock 3 seconds ahead, which the tests need before closefakeAds
		// is gone and closeAds can be clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void startShowsTheInterstitialUntilItIsClosed() throws Exception {
		MyPhoneGapActivity activity = start("banner=320x50", "interstitial=300x250");
		View ad = ad(activity, 1);

		// Both types exist, yet the first request must be the interstitial that onCreate shows,
		// carrying the ANDROID_ID set in start() as gpid.
		assertTrue(server.requests.get(0).contains("ads_type=interstitial"));
		assertTrue(server.requests.get(0).contains("&gpid=" + GPID));
		assertEquals(300, adserveView(ad).getLayoutParams().width);
		assertEquals(250, adserveView(ad).getLayoutParams().height);
		assertTrue(shadowOf(adserveView(ad)).getLastLoadDataWithBaseURL().data
				.contains("Candi Sandi Make It Up: interstitial ad for 1047"));
		// Beacons go out on another thread, so this waits for the server to log one instead of
		// checking once.
		waitFor(() -> server.requests.contains("/beacon?pub_id=1047&ads_type=interstitial"));
		assertEquals(View.VISIBLE, ad.findViewById(R.id.closefakeAds).getVisibility());
		assertEquals(View.GONE, ad.findViewById(R.id.closeAds).getVisibility());

		passFakeClose();
		assertEquals(View.GONE, ad.findViewById(R.id.closefakeAds).getVisibility());
		ad.findViewById(R.id.closeAds).performClick();
		assertEquals(View.GONE, ad.getVisibility());
		assertTrue(InterstitialAd.isInterstitialAdClosed);
	}

	@Test
	public void tapOnTheInterstitialOpensItsLinkAndHidesIt() throws Exception {
		MyPhoneGapActivity activity = start("interstitial=300x250");
		View ad = ad(activity, 1);

		ad.findViewById(R.id.adLayout).performClick();
		// No activity really starts; Robolectric records the intent and this returns it, carrying
		// the click URL from the server's answer.
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(server.url() + "/click?pub_id=1047&ads_type=interstitial", link.getDataString());
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void noInterstitialFallsBackToTheBanner() throws Exception {
		MyPhoneGapActivity activity = start("banner=320x50");
		// The server knows no interstitial and answers {} for it, which Response reads as no ad,
		// so the first view in the root is the fallback banner.
		View banner = ad(activity, 1);

		assertTrue(shadowOf(adserveView(banner)).getLastLoadDataWithBaseURL().data
				.contains("banner ad for 1047"));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adserveView(banner)
				.getLayoutParams();
		assertEquals(320, params.width);
		assertEquals(50, params.height);
		assertEquals(0, params.bottomMargin);
	}

	@Test
	public void closedAdsShowAgainOnResume() throws Exception {
		MyPhoneGapActivity activity = start("banner=468x60", "interstitial=320x480");
		ad(activity, 1);
		InterstitialAd interstitial = new InterstitialAd(activity, "candisandi", "1047", "", GPID, "free");
		interstitial.show();
		View interstitialView = ad(activity, 2);
		BannerAd banner = new BannerAd(activity, "candisandi", "1047", "", GPID, false, "free");
		banner.show();
		View bannerView = ad(activity, 3);
		// This banner, made with false and shown after an interstitial, expects a bottom margin of
		// 250, where the one made with true in noInterstitialFallsBackToTheBanner expects 0.
		assertEquals(250, ((RelativeLayout.LayoutParams) adserveView(bannerView)
				.getLayoutParams()).bottomMargin);

		passFakeClose();
		interstitialView.findViewById(R.id.closeAds).performClick();
		bannerView.findViewById(R.id.closeAds).performClick();
		assertEquals(View.GONE, bannerView.getVisibility());
		assertEquals(View.GONE, interstitialView.getVisibility());

		// waitFor pumps the main looper until both closed views are visible again.
		interstitial.Resume();
		banner.Resume();
		waitFor(() -> interstitialView.getVisibility() == View.VISIBLE
				&& bannerView.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aPaidPlanHidesTheAds() throws Exception {
		MyPhoneGapActivity activity = start("banner=320x50", "interstitial=300x250");
		ad(activity, 1);
		// With the paid plan a view is still added for each ad, so ad() can count it, but the
		// interstitial's adLayout and the whole banner view stay gone.
		new InterstitialAd(activity, "candisandi", "1047", "", GPID, "paid").show();
		assertEquals(View.GONE, ad(activity, 2).findViewById(R.id.adLayout).getVisibility());
		activity.openEllaRelBannerAds("paid");
		assertEquals(View.GONE, ad(activity, 3).getVisibility());
	}

	@Test
	public void noGpidAsksForNoAd() throws Exception {
		MyPhoneGapActivity activity = start("interstitial=300x250");
		ad(activity, 1);
		new InterstitialAd(activity, "candisandi", "1047", "", "", "free").show();
		// Nothing changes to wait for, so a fixed sleep and one idle give any request time to
		// arrive; exactly one md.request, the one from onCreate, means this show() sent none.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, server.requests.stream().filter(r -> r.contains("md.request")).count());
	}

	@Test
	public void serverDownGivesBannerLoadFailed() throws Exception {
		start();
		// The property still points at the stopped server's port, so connecting fails with an
		// IOException that Request wraps, and only bannerLoadFailed may be called.
		server.server.stop(0);
		final RequestException[] failed = new RequestException[1];
		AdserveView view = new AdserveView(RuntimeEnvironment.getApplication(), "candisandi",
				"https://www.adserve.example/md.request_test1.php?pub_id=1047&ads_type=banner", true, false);
		view.setBannerListener(new BannerListener() {
			public void noAdFound() {
				fail();
			}

			public void bannerLoadSucceeded() {
				fail();
			}

			public void bannerLoadFailed(RequestException error) {
				failed[0] = error;
			}

			public void adClicked() {
				fail();
			}
		});
		view.resume();
		waitFor(() -> failed[0] != null);
	}

	@Test(expected = RequestException.class)
	public void http400IsARequestException() throws Exception {
		start();
		// This URL has no pub_id, so the server answers 400 and get throws before any JSON is
		// read.
		new Request().sendRequest("https://www.adserve.example/md.request_test1.php?ads_type=banner");
	}

	@Test
	public void videoAdLoadsThePlayerAndClosesOnAnError() throws Exception {
		MyPhoneGapActivity activity = start();
		VideoAd video = new VideoAd(activity, "48.85", "2.35");
		video.show();
		WebView webView = activity.getWindow().getDecorView().findViewById(R.id.webView);
		String url = shadowOf(webView).getLastLoadedUrl();
		int width = activity.getResources().getDisplayMetrics().widthPixels - 10;
		assertTrue(url, url.contains("playerWidth=" + width + "&"));
		assertTrue(url, url.contains("&lattitude=48.85&longitude=2.35&"));

		// Robolectric's WebView loads nothing, so the test calls the client's callbacks itself: a
		// finished page must leave isVideoAdsFailed false, and a host lookup error must set it and
		// remove the destroyed WebView.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertFalse(video.isVideoAdsFailed);
		shadowOf(webView).getWebViewClient().onReceivedError(webView,
				WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
		assertTrue(video.isVideoAdsFailed);
		assertTrue(shadowOf(webView).wasDestroyCalled());
		assertNull(activity.getWindow().getDecorView().findViewById(R.id.webView));
	}

	private static Interstitial screen(String deviceOrientation, boolean rotation) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Interstitial.class)
				.putExtra("deviceOrientation", deviceOrientation).putExtra("rotation", rotation)
				.putExtra("bannerWidth", "300").putExtra("bannerHeight", "250");
		return Robolectric.buildActivity(Interstitial.class, intent).setup().get();
	}

	@Test
	public void interstitialScreenTurnsAsAskedAndCloses() {
		// LANDSCAPE with rotation true must give plain landscape and a fullscreen window; PORTRAIT
		// with rotation false, at the end, must give reverse portrait.
		Interstitial landscape = screen("LANDSCAPE", true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
		assertTrue((landscape.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		landscape.findViewById(R.id.closeAds).performClick();
		assertTrue(landscape.isFinishing());

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
				screen("PORTRAIT", false).getRequestedOrientation());
	}
}
