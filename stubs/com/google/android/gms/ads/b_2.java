// Stand-in for the mobile ads SDK's ad request, built by d.
package com.google.android.gms.ads;

import java.util.List;

public class b_2 {
	final List<String> testDevices;

	b_2(List<String> testDevices) {
		this.testDevices = testDevices;
	}
}
