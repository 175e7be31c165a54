package com.ellarel.sdk;

/* What an AdserveView tells of its ad, on the main thread */
public interface BannerListener {

	public void noAdFound();

	public void bannerLoadSucceeded();

	/**
	 * Gets the exception from sending or reading; it is not called while the view is paused.
	 */
	public void bannerLoadFailed(RequestException error);

	public void adClicked();
}
