// A plain stand-in for Google Mobile Ads' banner sizes (no registry here serves the package).
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
