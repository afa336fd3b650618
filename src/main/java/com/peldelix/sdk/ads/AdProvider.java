package com.peldelix.sdk.ads;

import android.content.Context;

import com.peldelix.sdk.resources.AdsSummary;

/**
 * Interface for a public Api class that provides the ability to show 
 * interstitials advertising.
 */
public interface AdProvider {

	/**
	 * Callback handed the outcome of createAd; it receives null when no ad could be produced.
	 */
	public interface AdCreatedListener {

		public void onAdCreated (Ad adResponse);

	}

	/**
	 * Load the ad that configured for the current environment.
	 * 
	 * @param adsSummary Object containing information of how ads should be loaded
	 * @return whether or not at least one ad is properly configured
	 */
	public boolean readAdsSummary (Context context, AdsSummary adsSummary);

	/**
	 * Delivers the result through the listener, possibly asynchronously, rather than returning it.
	 */
	public void createAd (Context context, AdCreatedListener adCreatedListener);

}
