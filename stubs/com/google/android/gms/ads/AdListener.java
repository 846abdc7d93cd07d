// Stand-in for the mobile ads SDK's ad listener. Each callback does nothing unless a subclass
// overrides it.
package com.google.android.gms.ads;

public class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
