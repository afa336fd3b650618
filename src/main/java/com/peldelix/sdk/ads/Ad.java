package com.peldelix.sdk.ads;

import android.view.View;

/**
 * An interstitial ad unit: its view, loaded on demand, reporting to its listener.
 */
public interface Ad {

	public interface AdListener {
		void onAdShown();

		void onAdFails();

		void onAdConvertedAndRedirected();

		void onAdRedirectComplete();
	}

	View getView();

	void setAdListener(AdListener listener);

	/**
	 * The result comes back through the AdListener rather than a return value.
	 */
	void load();
}
