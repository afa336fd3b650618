/*
 * Serves image ads from one network in three stages. readAdsSummary records the app id and device
 * details and reports the installation. Each createAd fetches the network's XML parameters if they
 * are missing or expired, then requests one ad as JSON. It picks the creative that best fits the
 * display and passes a BluTrumpetAd, or null, to the listener. The Params object and the
 * shouldRetry flag are shared across calls: the flag lets one parameter fetch run before createAd
 * calls itself again.
 */
package com.peldelix.sdk.ads;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.Get;
import com.peldelix.sdk.resources.AdsSummary;
import com.peldelix.sdk.util.CompatibilityManager;

import java.io.ByteArrayInputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

class BluTrumpetProvider implements AdProvider {

	// The ad network's addresses; the system properties "peldelix.ads.params" and
	// "peldelix.ads.tracker" point them elsewhere, as at a stand-in.
	static final String PARAMS = System.getProperty("peldelix.ads.params", "https://params.blutrumpet.com/");
	static final String TRACKER = System.getProperty("peldelix.ads.tracker", "https://tracker.blutrumpet.com/");

	/**
	 * Filled in two stages: device and app fields by readAdsSummary, server fields by the parsed
	 * parameter document; isValid needs both.
	 */
	protected Params params;

	JSONAdProvider jsonAdProvider;

	/**
	 * Cleared while a parameter fetch is pending and set again only after a parsed response; after
	 * onFailure it stays false, so later calls answer null without fetching.
	 */
	private boolean shouldRetry;

	public BluTrumpetProvider () {
		this.shouldRetry = true;
		this.params = new Params();
		this.jsonAdProvider = getDefaultJSONAdProvider();
	}

	@Override
	public boolean readAdsSummary (Context context, AdsSummary adsSummary) {
		boolean configured = false;

		if ( !TextUtils.isEmpty(adsSummary.getBluTrumpetAppId()) ) {
			params.appId = adsSummary.getBluTrumpetAppId();
			params.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			params.userOs = Build.VERSION.RELEASE;
			params.userDevice = Build.MODEL;
			params.countryCode = Locale.getDefault().getCountry();

			// The conversion is reported each time a summary with an app id is read, with no
			// observer.
			requestInstallationTracking();

			configured = true;
		}

		return configured;
	}
	/**
	 * Reads the "ads" object from the Get operation's JSON body; createAd goes through
	 * jsonAdProvider, so replacing that field changes where the ads come from.
	 */
	public JSONAdProvider getDefaultJSONAdProvider () {
		return new JSONAdProvider() {
			@Override
			public JSONObject getAds (OperationBase operation) throws Exception {
				return ((Get)operation).communication.getResponseBodyAsJSONObject().getJSONObject("ads");
			}
		};
	}

	@Override
	public void createAd (final Context context, final AdCreatedListener adCreatedListener) {
		// With valid, unexpired parameters ads are requested directly; otherwise parameters are
		// fetched once and createAd runs again. While a fetch is pending, or when the fetched
		// parameters are still invalid, the listener gets null.
		if (params.isValid() && !params.areExpired()) {
			requestAds(new OperationObserver(true) {
				@Override
				protected void onSuccess (OperationBase operation) {
					try {
						JSONObject adsObject = jsonAdProvider.getAds(operation);
						// Only the first ad is used, and only if its type is "image"
						// (case-insensitive); any missing key throws, is swallowed, and ends in
						// the null answer below.
						if (adsObject.getInt("count") > 0) {
							JSONObject adObject = (JSONObject)adsObject.getJSONArray("ad").get(0);
							if ("image".equalsIgnoreCase(adObject.getString("type"))) {
								JSONArray creativesArray = adObject.getJSONArray("creative");
								int creativeIndex = getCreativeIndex(context, CompatibilityManager.getDisplaySize(context), creativesArray);
								if (creativeIndex != -1) {
									JSONObject creativeObject = (JSONObject)creativesArray.get(creativeIndex);
									Ad adResponse = new BluTrumpetAd(
											context,
											creativeObject.getString("media"),
											creativeObject.getJSONObject("tracking").getString("impression"),
											creativeObject.getJSONObject("tracking").getString("click"));
									if (adCreatedListener != null) {
										adCreatedListener.onAdCreated(adResponse);
										return;
									}
								}
							}
						}
					} catch (Exception e) {
					}
					adCreatedListener.onAdCreated(null);
				}
				@Override
				protected void onFailure (OperationBase operation) {
					adCreatedListener.onAdCreated(null);
				}
			});
		} else if (shouldRetry) {
			// Without this, parameters that stay invalid after a fetch would make the recursive
			// createAd fetch again indefinitely.
			shouldRetry = false; // to avoid a loop retry
			requestParams(new OperationObserver(true) {
				@Override
				protected void onSuccess (OperationBase operation) {
					try {
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						try {
							// Refusing DOCTYPE declarations and entity expansion keeps the
							// parameter document from pulling in external entities.
							factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						} catch (ParserConfigurationException e) {
							// feature not supported by this parser
						}
						factory.setExpandEntityReferences(false);
						Document xml = factory.newDocumentBuilder()
								.parse(new ByteArrayInputStream(((Get)operation).communication.getResponseBody()));
						// A missing tag makes item(0) null and throws; fields assigned before it
						// keep their new values.
						params.baseServerUrl       = xml.getElementsByTagName("base-server-url").item(0).getTextContent();
						params.interstitialAuid    = xml.getElementsByTagName("interstitial-auid").item(0).getTextContent();
						params.platform            = xml.getElementsByTagName("platform").item(0).getTextContent();
						// The interval is in seconds; areExpired multiplies it by 1000.
						params.fileExpiryInterval  = Long.parseLong( xml.getElementsByTagName("file-expiry-interval").item(0).getTextContent() );
						params.created             = System.currentTimeMillis();
						// The recursive call goes to requestAds if the parameters are now valid;
						// otherwise shouldRetry is still false and it answers null.
						createAd(context, adCreatedListener);
						shouldRetry = true; // reset to allow future retries
					} catch (Exception e) {
						// A document that cannot be read gives no ad; later calls fetch again.
						shouldRetry = true;
						adCreatedListener.onAdCreated(null);
					}
				}
				@Override
				protected void onFailure (OperationBase operation) {
					adCreatedListener.onAdCreated(null);
				}
			});
		} else {
			adCreatedListener.onAdCreated(null);
		}
		
	}

	/**
	 * Picks the creative whose width is closest to the display's among those with the same
	 * orientation. For a 1080×1920 display and creatives 1280×720, 720×1280 and 1200×1600, the
	 * first is landscape and skipped, the second has diff 360, and the third has diff 120 and
	 * wins, giving index 2. Ties keep the earlier index because the comparison is strict. A square
	 * display or only square creatives give -1.
	 */
	protected int getCreativeIndex (Context context, Point displaySize, JSONArray creativesArray) throws JSONException {
		int width = displaySize.x;
		int height = displaySize.y;
		int close2result = Integer.MAX_VALUE;
		int creativeIndex = -1;
		for (int i=0; i<creativesArray.length(); i++) {
			JSONObject creativeObject = creativesArray.getJSONObject(i);
			int diff = Math.abs(width - creativeObject.getInt("width"));
			if ( diff < close2result &&
					( (width > height && creativeObject.getInt("width") > creativeObject.getInt("height")) ||
							(width < height && creativeObject.getInt("width") < creativeObject.getInt("height")) ) ) {
				creativeIndex = i;
				close2result = diff;
			}
		}		
		return creativeIndex;
	}

	private void requestParams (OperationObserver operationObserver) {
		Get getParams = new Get();
		getParams.preferCache = false;
		// Built from the params base, the URL-encoded app id and ".params.xml"; the response is
		// cached nowhere because preferCache is false.
		getParams.url = PARAMS + Uri.encode(params.appId) + ".params.xml";
		getParams.setObserver(operationObserver);
		OperationHandler.getInstance().sendOperation(getParams);
	}

	private void requestInstallationTracking () {
		Get get = new Get();
		get.preferCache = false;
		get.url =
				TRACKER + "conversion?" +
						"app_guid=" + Uri.encode(params.appId) + "&" +
						"udid=" + Uri.encode(params.deviceId);
		OperationHandler.getInstance().sendOperation(get);
	}

	private void requestAds (OperationObserver operationObserver) {
		// Invalid parameters send nothing and never call the observer; createAd calls this only
		// after checking validity.
		if (params.isValid()) {
			String uri = params.baseServerUrl + "/ma/1.0/arj?";
			uri += "auid=" + Uri.encode(params.interstitialAuid) + "&";
			uri += "count=1&";
			uri += "c.useros=" + Uri.encode(params.userOs) + "&";
			uri += "c.sdk_version=api-1.0&";
			uri += "c.app_wall_type=external&";
			uri += "c.userdevice=" + Uri.encode(params.userDevice) + "&";
			uri += "c.app_id=" + Uri.encode(params.appId) + "&";
			uri += "c.userplatform=" + Uri.encode(params.platform) + "&";
			uri += "xid=" + Uri.encode(params.deviceId) + "&";
			uri += "country_code=" + Uri.encode(params.countryCode);

			Get get = new Get();
			get.preferCache = false;
			get.url = uri;
			get.setObserver(operationObserver);
			OperationHandler.getInstance().sendOperation(get);
		}
	}

	class Params {

		/**
		 * Time in milliseconds when the parameters were parsed; 0 until the first parse.
		 */
		long created;
		String appId;
		String userOs;
		String deviceId;
		String userDevice;
		String platform;
		String baseServerUrl;
		String interstitialAuid;
		long fileExpiryInterval;
		String countryCode;

		boolean isValid () {
			return
					!TextUtils.isEmpty(appId) &&
					!TextUtils.isEmpty(deviceId) &&
					!TextUtils.isEmpty(baseServerUrl) &&
					!TextUtils.isEmpty(interstitialAuid) &&
					!TextUtils.isEmpty(platform) &&
					!TextUtils.isEmpty(userOs) &&
					!TextUtils.isEmpty(userDevice) &&
					!TextUtils.isEmpty(countryCode);
		}

		/**
		 * Zero for created or for the interval means never expired. For example, created at
		 * 1,000,000 ms with an interval of 3600 s expires once the clock passes 4,600,000 ms.
		 */
		boolean areExpired () {
			return
					created != 0L && fileExpiryInterval != 0L &&
					(created + fileExpiryInterval * 1000L) < System.currentTimeMillis();
		}
	}

	/**
	 * Lets the JSON extraction step of createAd be swapped without touching the selection logic.
	 */
	interface JSONAdProvider {

		public JSONObject getAds (OperationBase operation) throws Exception;

	}
}
