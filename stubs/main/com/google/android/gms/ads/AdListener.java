package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' listener: what an ad tells its owner. */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
