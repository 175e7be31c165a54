/*
 * Runs the app under Robolectric for a set time and prints the view tree left on screen; it
 * asserts nothing. It sets the device's ANDROID_ID, builds the activity with setup(), then
 * alternates real sleeps with idling the main looper so answers posted by network threads get
 * handled.
 */
package com.app.candisandimakeitup;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ellarel.sdk.AdserveView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/* Starts the app on Robolectric's device, as README.md says: not one of the tests */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		/* a device has its ANDROID_ID */
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		MyPhoneGapActivity activity = Robolectric.buildActivity(MyPhoneGapActivity.class).setup().get();
		/* run the device for the given seconds */
		for (int i = 0; i < 10 * Integer.getInteger("seconds", 5); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		System.out.println("On screen:");
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// Only a positive id is looked up, since getResourceEntryName throws for an id with no
		// resource such as View.NO_ID.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		ViewGroup.LayoutParams params = view.getLayoutParams();
		System.out.println(indent + view.getClass().getSimpleName() + " " + id
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
				+ (view instanceof AdserveView ? " " + params.width + "x" + params.height + "px "
						+ shadowOf((WebView) view).getLastLoadDataWithBaseURL().data : ""));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
