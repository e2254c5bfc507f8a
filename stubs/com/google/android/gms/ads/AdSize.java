// Stand-in for the ad service's banner size; a is the standard banner.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize a = new AdSize();
}
