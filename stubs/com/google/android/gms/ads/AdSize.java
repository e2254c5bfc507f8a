// Stand-in for the ad service's banner size.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Holds no dimensions, unlike the library's BANNER, which is 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();
}
