package com.ellarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.candisandimakeitup.R;

public class VideoAd {

	private WebView webView;
	public Boolean isVideoAdsFailed = false;
	private Context context;
	
	String lat, lng;

	public VideoAd(Context context, String lat, String lng) {
		this.context = context;
		this.lat = lat;
		this.lng = lng;
	}
	public void show() {
		isTablet(context);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		
		String url = "https://www.adserve.example/www/cp/lkqd/lkqd_webview.php?playerWidth=" + (displaymetrics.widthPixels - 10) + "&playerHeight="
				+ displaymetrics.heightPixels + "&lattitude=" + lat + "&longitude=" + lng
				+ "&idfa=1&dnt=1";
		
		Log.i("VideoAd", "url:" + url);

		showVideo(url);

	}

	private void showVideo(String url) {
		Log.i("VideoAd", "showing .....");
		isVideoAdsFailed = true;
		ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
				.getRootView();
		View VideoadView = null;
		if (VideoadView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			VideoadView = inflater.inflate(
					R.layout.video_ads,
					rootView, false);
		}

		webView = (WebView) VideoadView.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);

		// hide scroll bars
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i("VideoAd", "showing .... onReceivedError..");
                isVideoAdsFailed =true;
                close();
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
                Log.i("VideoAd", "showing .... onPageFinished..");
                isVideoAdsFailed =false;
            }

        });
		webView.loadUrl(url);
		
		/* check if alredy added */
		ViewGroup parentViewGroup = (ViewGroup) VideoadView.getParent();
		if (parentViewGroup != null) {
			parentViewGroup.removeView(VideoadView);
		}
		rootView.addView(VideoadView);

	}

	private boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public void close() {
		if (webView != null) {
			/* take the overlay off the window */
			ViewGroup parentViewGroup = (ViewGroup) webView.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeView(webView);
			}
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			webView.destroy();
			webView = null;
		}

	}
}
