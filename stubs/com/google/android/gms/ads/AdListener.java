// Stand-in for the mobile ads SDK's ad listener (shortened names kept): a() loaded, a(int) failed,
// b() closed. Each callback does nothing unless a subclass overrides it.
package com.google.android.gms.ads;

public class AdListener {

	public void a() {
	}

	public void a(int errorCode) {
	}

	public void b() {
	}
}
