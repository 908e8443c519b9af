// A plain stand-in for Google Mobile Ads' ad request (no registry here serves the package).
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
