/*
 * Routes AdProvider calls to the provider classes listed in AVAILABLE_PROVIDERS. For each listed
 * class that accepts the ads summary, it keeps a new instance, one per class, and createAd hands
 * the request to one of the kept instances. getInstance lazily builds one shared factory.
 * readAdsSummary must succeed before createAd has anything to hand the request to.
 */
package com.peldelix.sdk.ads;

import android.content.Context;

import com.peldelix.sdk.resources.AdsSummary;

import java.util.HashMap;
import java.util.Map;

/**
 * Api public class implementation.
 */
public class AdProviderFactory implements AdProvider {

	private static final Class<?>[] AVAILABLE_PROVIDERS = { BluTrumpetProvider.class };

	private static AdProviderFactory adProvider;

	public static AdProviderFactory getInstance () {
		if (adProvider == null) {
			adProvider = new AdProviderFactory();
		}
		return adProvider;
	}

	private Map<Class<?>, AdProvider> providers;

	public AdProviderFactory () {
		providers = new HashMap<Class<?>, AdProvider>();
	}

	@Override
	public boolean readAdsSummary (Context context, AdsSummary adsSummary) {
		AdProvider provider;
		for (Class<?> clazz : AVAILABLE_PROVIDERS) {
			try {
				provider = (AdProvider)clazz.newInstance();
				if ( provider.readAdsSummary(context, adsSummary) ) {
					// A later summary that the same class accepts replaces the earlier instance,
					// while one it rejects leaves the earlier instance in place.
					providers.put(clazz, provider);
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// True when a provider, from this summary or an earlier one, is there for createAd.
		return !providers.isEmpty();
	}

	@Override
	public void createAd (Context context, AdCreatedListener adCreatedListener) {
		if (providers.isEmpty()) {
			adCreatedListener.onAdCreated(null);
		} else {
			// HashMap order is unspecified, so with several kept providers the choice is
			// arbitrary; with the single listed class it is that class's instance.
			providers.get(providers.keySet().toArray()[0]).createAd(context, adCreatedListener);
		}
	}

}
