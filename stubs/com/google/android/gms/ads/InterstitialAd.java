// Stand-in for Google Mobile Ads' InterstitialAd: a requested ad with an ad unit id is loaded on
// the main thread after the request, and showing it uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = adUnitId != null;
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Displays nothing and only clears loaded, unlike the real ad, which opens full screen.
	 */
	public void show() {
		loaded = false;
	}
}
