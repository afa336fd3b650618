/*
 * Shows a full-screen ad with a close button in the top-right corner and a centred progress
 * spinner over it. The ad's own view is added, the ad is loaded, and this view listens to the ad's
 * callbacks. The spinner disappears when the ad is shown and reappears while a conversion redirect
 * runs. A tap on close, a finished redirect or a failed ad each remove this view from the Layer
 * through `discard`.
 */
package com.peldelix.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.ads.Ad;

@SuppressLint("ViewConstructor")
public class InterstitialAd extends ContentView implements View.OnClickListener, Ad.AdListener {

	private ProgressBar progressBar;

	/**
	 * Close button is 40 scaled units square with 8-unit top and right margins; the spinner is
	 * centred.
	 */
	@SuppressLint("NewApi")
	public InterstitialAd(Context context, Ad ad) {
		super(context);
		Utilities.Scaler scaler = new Utilities.Scaler(context);

		setBackgroundColor(Colors.INTERSTITIAL_BG_COLOR);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaler.scale(40f), scaler.scale(40f));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(0, scaler.scale(8f), scaler.scale(8f), 0);

		// Decodes the embedded Base64 text (flags 0) into bytes and then into the bitmap drawn on
		// the close button.
		byte[] b = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyNpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NDkxMSwgMjAxMy8xMC8yOS0xMTo0NzoxNiAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChNYWNpbnRvc2gpIiB4bXBNTTpJbnN0YW5jZUlEPSJ4bXAuaWlkOjQ1RUZCNUE5QTE5NDExRTM4MDA3RTRBRkEyREI3NzQzIiB4bXBNTTpEb2N1bWVudElEPSJ4bXAuZGlkOjQ1RUZCNUFBQTE5NDExRTM4MDA3RTRBRkEyREI3NzQzIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6NDVFRkI1QTdBMTk0MTFFMzgwMDdFNEFGQTJEQjc3NDMiIHN0UmVmOmRvY3VtZW50SUQ9InhtcC5kaWQ6NDVFRkI1QThBMTk0MTFFMzgwMDdFNEFGQTJEQjc3NDMiLz4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94OnhtcG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz7vxtblAAABsUlEQVR42uxYvWrCUBjV0sFIKAF3QxaHUrr2KZw6uEoX8w4i+B6CU8BBCnE04OTUIUvpG/QNQgeJhK/3hJtwm4hivJab9h445PLl+853yM+9N2kSUUNl3DQUhzaoDWqDdTd4e2H9A+Mz4xPjI+Mdj0eM74xvjK+MH5U7YKKuwHvGJQnY7/cURVFKjAtY8pqze1Ux98IYo2scxzSbzWgwGJBt22SaZkqMEcM55HDEvPaqBsdZN8/zyHEcrJNHiRzkChhfy+Aw6zAajU4aKxI1AoayDXYzZdd1zzaXEbUCujINrqC4WCwqm8sIDY6VLIM9qO12O7Is60ezyWRCvu+TYRglI4jhHHLEODSgxdGTYXAKpfl8XjKx3W7TLmEYUqvVyuMYIwYgp1gHLY6pDIMbKPX7/VKjTqeTG8Exi4sx5BTroMWxkWHwM0mSdG479EyJV2u9Xqc8dFVFQgua0JZh8Aurw6HnTGQQBPnrifGx3Ha7na440D7VX/nNwp+4xcq/JMpPM8pP1MovdbXYLCi/3arFhrUWW/5f/2hqXvj77eqfnU39f1Ab1Aa1wX9u8FuAAQBwlIa439pWrgAAAABJRU5ErkJggg==",0);
		Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		ImageView closeView = new ImageView(getContext());
		closeView.setLayoutParams(params);
		closeView.setImageBitmap(bitmap);
		closeView.setOnClickListener(this);

		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		progressBar = new ProgressBar(context);
		progressBar.setLayoutParams(progressParams);
		progressBar.setIndeterminate(true);

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		View view = ad.getView();
		view.setLayoutParams(adParams);
		// The listener is set before `load()` so callbacks raised during loading reach this view.
		ad.setAdListener(this);
		ad.load();
		// Children added later draw above earlier ones, so the close button and spinner sit over
		// the ad view; the spinner shows from the start until `onAdShown`.
		addView(view);
		addView(closeView);
		addView(progressBar);
	}

	@Override
	public void onClick(View v) {
		discard();
	}

	/**
	 * Close tap, finished redirect and ad failure all leave through this call, which passes 250 to
	 * `removeInterstitial`.
	 */
	private void discard() {
		Layer.getInstance().removeInterstitial(this, 250);
	}

	@Override
	public void onAdConvertedAndRedirected() {
		// Brings the spinner back while the redirect after a conversion is in progress.
		addView(progressBar);
	}

	@Override
	public void onAdRedirectComplete() {
		discard();
	}

	@Override
	public void onAdShown() {
		// Removes the spinner once the ad is visible.
		removeView(progressBar);
	}

	@Override
	public void onAdFails() {
		// A failed ad closes the interstitial at once.
		discard();
	}
}
