/*
 * Shows one image ad and handles clicks on it. load fetches the media bitmap through
 * OperationHandler, puts it in an ImageView, fires the impression URL and reports onAdShown; a
 * failed fetch reports onAdFails instead. A click detaches the listener, reports the conversion,
 * then follows the click URL's redirects on a background thread and opens the final address in a
 * viewing activity. setAdListener should be called before load, since each callback is skipped
 * while the listener is null. The redirect callback arrives on the background thread.
 */
package com.peldelix.sdk.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.Get;
import com.peldelix.sdk.operations.GetImage;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

class BluTrumpetAd implements Ad, OnClickListener {

	private String click;
	private String media;
	private String impression;
	private ImageView view;
	private Ad.AdListener adListener;

	public BluTrumpetAd (Context context, String media, String impression, String click) {
		this.view = new ImageView(context);
		this.media = media;
		this.impression = impression;
		this.click = click;
	}

	@Override
	public View getView () {
		return view;
	}

	@Override
	public void setAdListener (Ad.AdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	public void load () {
		GetImage getImage = new GetImage();
		getImage.url = media;
		getImage.setObserver(new OperationObserver(true) {
			@Override
			protected void onSuccess (OperationBase operation) {
				Bitmap bitmap = ((GetImage)operation).bitmap;
				view.setImageBitmap(bitmap);
				// The view becomes clickable only once the image has arrived, so a click cannot
				// happen before the impression is sent.
				view.setOnClickListener(BluTrumpetAd.this);

				Get get = new Get();
				get.preferCache = false;
				get.url = impression;
				// The impression request has no observer, so its outcome is not checked and
				// onAdShown fires right after sending.
				OperationHandler.getInstance().sendOperation(get);
				if (adListener != null) adListener.onAdShown();
			}
			@Override
			protected void onFailure (OperationBase operation) {
				if (adListener != null) adListener.onAdFails();
			}
		});
		OperationHandler.getInstance().sendOperation(getImage);
	}

	@Override
	public void onClick (View v) {
		// Removing the listener first makes each loaded ad convert at most once, even on repeated
		// taps.
		view.setOnClickListener(null);
		if (adListener != null) adListener.onAdConvertedAndRedirected();
		handleAdClick();
	}

	private void handleAdClick () {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run () {
				String click = BluTrumpetAd.this.click;
				HttpParams httpParams = new BasicHttpParams();
				// Automatic redirects are off so that each hop's Location can be read and the last
				// address handed to a browser instead of being fetched here.
				HttpClientParams.setRedirecting(httpParams, false);
				HttpProtocolParams.setUseExpectContinue(httpParams, false);
				ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(httpParams, getSchemeRegistry());
				DefaultHttpClient client = new DefaultHttpClient(clientConnectionManager, httpParams);
				try {
					do {
						HttpGet httpGet = new HttpGet(click);
						HttpResponse response = client.execute(httpGet);
						Header[] locationHeaders = response.getHeaders("Location");
						click = locationHeaders[0].getValue();
						int statusCode = response.getStatusLine().getStatusCode();
						// Statuses 300–302 and 307 loop with the new Location; 303 and every other
						// status stop at the address just read. For example, a 302 followed by a
						// 200 opens the first Location.
						if ( (statusCode >= 300 && statusCode < 303) ||  // redirect
								statusCode == 307) {                         // temporary redirect
							continue;
						}
						break;
					} while (true);
					startActivity(click);
				} catch (Exception cause) {
					// After a failed request the last address read is still opened, but only when
					// OperationHandler.connectivity is true.
					if (OperationHandler.connectivity) {
						startActivity(click);
					}
				} finally {
					// Reported from the background thread whether or not an activity was started.
					if (adListener != null) adListener.onAdRedirectComplete();
				}
			}
		});
		t.start();
	}

	private SchemeRegistry getSchemeRegistry () {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// The connection manager needs a scheme for each protocol it may reach: plain sockets on
		// 80 for http and SSL sockets on 443 for https.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return schemeRegistry;
	}

	private void startActivity (String click) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(click));
			// The view's context may not be an Activity, and starting an activity from a
			// non-Activity context requires a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		} catch (Exception e) {
			// no activity found to view the link provided
		}
	}

}
