package com.ellarel.sdk.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/* The ad server's answer: no ad, or the ad's size, content, click link and impression beacons */
public class Response {

	/* size of the last ad the server gave */
	public static int bannerWidth, bannerHeight;

	public boolean noAd;
	public String content;
	public String clickUrl;
	public List<String> beacons = new ArrayList<String>();

	public Response(String answer) throws JSONException {
		JSONObject json = new JSONObject(answer);
		// Only the content key decides; when it is present, width, height, click and beacons must
		// be too, or JSONException is thrown.
		noAd = !json.has("content");
		if (noAd)
			return;
		// These are static, so every Response writes the same pair and they hold the last ad's
		// size; a no-ad answer leaves them unchanged.
		bannerWidth = json.getInt("width");
		bannerHeight = json.getInt("height");
		content = json.getString("content");
		clickUrl = json.getString("click");
		JSONArray beaconUrls = json.getJSONArray("beacons");
		for (int i = 0; i < beaconUrls.length(); i++)
			beacons.add(beaconUrls.getString(i));
	}
}
