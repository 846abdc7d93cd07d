// Stand-in for the mobile ads SDK's ad size; e.a is the standard 320x50 banner.
package com.google.android.gms.ads;

public class e {
	public static final e a = new e(320, 50);

	final int width;
	final int height;

	e(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
