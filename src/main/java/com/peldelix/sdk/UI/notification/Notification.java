/*
 * Abstract top-of-screen banner built in code: a dark row with an icon, a bold title, body text
 * and up to two optional action buttons, framed by a border colour that shows as a 1-unit strip
 * along the bottom. Once laid out it slides in from above, stays for about eight seconds and
 * slides back out, then reports its end to a NotificationHandler with NOTIFICATION_HIDDEN so the
 * next banner can be shown. A tap or dismiss ends it early with a shrink-and-fade.
 * setNotificationHandler must be called before layout, because onSizeChanged uses the handler.
 */
package com.peldelix.sdk.UI.notification;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.UI.Layer;

public abstract class Notification extends LinearLayout implements View.OnClickListener {
	private NotificationHandler notificationHandler;
	private View.OnClickListener onClickListener;
	private OnStartListener onStartListener;

	/**
	 * Read in a field initializer, which runs after the LinearLayout constructor, so the context
	 * is available; scale() multiplies by it.
	 */
	private float scale = getContext().getResources().getDisplayMetrics().density;

	protected LinearLayout linearLayout;
	protected ImageView icon;
	protected TextView title;
	protected TextView content;
	protected TextView buttonOne;
	protected TextView buttonTwo;


	public static final int SHOW_ANIMATION_DURATION = 512;
	public static final int HIDE_ANIMATION_DURATION = 384;
	public static final int HIDE_ANIMATION_OFFSET = 8192;

	/**
	 * 8192 + 384 = 8576 ms, the delay after which the handler is told the banner has finished
	 * sliding out.
	 */
	public static final int TOTAL_NOTIFICATION_DURATION = HIDE_ANIMATION_OFFSET + HIDE_ANIMATION_DURATION;

	public Notification(int borderColor, byte[] iconData, String notificationTitle, String notificationContent, String primaryActionText, String secondaryActionText) {
		super(Layer.getInstance().getContext());

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scale(512), LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(layoutParams);
		// The outer background is the border colour and the inner layout is painted dark, so this
		// 1-unit bottom padding is the only part of the border that shows.
		setPadding(0, 0, 0, scale(1));
		setBackgroundColor(borderColor);


		linearLayout = new LinearLayout(getContext());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linearLayout.setBackgroundColor(0xFF202122);
		linearLayout.setGravity(Gravity.CENTER);

		addView(linearLayout);


		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(scale(36), scale(36));
		iconLayoutParams.setMargins(0, 0, scale(16), 0);

		icon = new ImageView(getContext());
		icon.setLayoutParams(iconLayoutParams);
		icon.setBackgroundColor(borderColor);
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The icon sits on a square of the border colour, inset by 7 units of padding that
		// setIconData later removes.
		icon.setImageBitmap(BitmapFactory.decodeByteArray(iconData, 0, iconData.length));
		icon.setPadding(scale(7), scale(7), scale(7), scale(7));
		linearLayout.addView(icon);


		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.weight = 1;

		LinearLayout textLayout = new LinearLayout(getContext());
		textLayout.setLayoutParams(textLayoutParams);
		textLayout.setOrientation(LinearLayout.VERTICAL);

		linearLayout.addView(textLayout);


		title = new TextView(getContext());
		title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		title.setText(notificationTitle);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(0xFFFFFFFF);
		textLayout.addView(title);

		content = new TextView(getContext());
		content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		content.setText(notificationContent);
		content.setTextColor(0xFFFFFFFF);
		textLayout.addView(content);

		LinearLayout buttonsLayout = new LinearLayout(getContext());
		buttonsLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonsLayout.setGravity(Gravity.CENTER);
		buttonsLayout.setBackgroundColor(0xFF202122);

		// Each button exists only when its text is non-null, so buttonOne and buttonTwo stay null
		// otherwise and subclasses must check before using them.
		if (primaryActionText != null) {
			LinearLayout.LayoutParams buttonOneLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonOneLayoutParams.setMargins(scale(16), 0, 0, 0);

			buttonOne = new TextView(getContext());
			buttonOne.setLayoutParams(buttonOneLayoutParams);
			buttonOne.setText(primaryActionText);
			buttonOne.setPadding(scale(16), scale(8), scale(16), scale(8));
			buttonOne.setTextSize(16);
			buttonOne.setTypeface(Typeface.DEFAULT_BOLD);
			buttonOne.setBackgroundColor(0xFF78B747);
			buttonOne.setTextColor(0xFFFFFFFF);
			buttonOne.setGravity(Gravity.CENTER);

			buttonsLayout.addView(buttonOne);
		}

		if (secondaryActionText != null) {
			LinearLayout.LayoutParams buttonTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonTwoLayoutParams.setMargins(scale(16), 0, 0, 0);

			buttonTwo = new TextView(getContext());
			buttonTwo.setLayoutParams(buttonTwoLayoutParams);
			buttonTwo.setText(secondaryActionText);
			buttonTwo.setPadding(scale(16), scale(8), scale(16), scale(8));
			buttonTwo.setTextSize(16);
			buttonTwo.setTypeface(Typeface.DEFAULT_BOLD);
			buttonTwo.setBackgroundColor(0xFFB74747);
			buttonTwo.setTextColor(0xFFFFFFFF);
			buttonTwo.setGravity(Gravity.CENTER);

			buttonsLayout.addView(buttonTwo);
		}

		// Two buttons get their own row below the content, with less bottom padding on the
		// content; one button joins the icon-and-text row and falls through to case 0 for the same
		// 16-unit padding as a banner with no buttons, where buttonsLayout is never attached.
		switch (buttonsLayout.getChildCount()) {
			case 2:
				linearLayout.setPadding(scale(16), scale(16), scale(16), scale(4));
				buttonsLayout.setPadding(0, 0, 0, scale(8));
				addView(buttonsLayout);
				break;
			case 1:
				linearLayout.addView(buttonsLayout);
			case 0:
				linearLayout.setPadding(scale(16), scale(16), scale(16), scale(16));
				break;
		}

		// Registered on the superclass because setOnClickListener is overridden to store the
		// caller's listener, so every tap reaches onClick here first.
		super.setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (onStartListener != null)
			onStartListener.onStart();
	}

	protected void setIconData(byte[] iconData) {
		icon.setPadding(0, 0, 0, 0);
		icon.setImageBitmap(BitmapFactory.decodeByteArray(iconData, 0, iconData.length));
	}

	protected int scale(int dimen){
		// Rounds to the nearest pixel: with density 1.5, scale(7) is 10.5 + 0.5 = 11.
		return (int) (dimen * scale + 0.5);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Runs on each size change, so a relayout restarts the cycle: slide down from its own
		// height above with an overshoot over 512 ms, then after an 8192 ms offset slide back up
		// over 384 ms.
		TranslateAnimation showAnimation = new TranslateAnimation(0, 0, -h, 0);
		showAnimation.setInterpolator(new OvershootInterpolator());
		showAnimation.setDuration(SHOW_ANIMATION_DURATION);

		TranslateAnimation hideAnimation = new TranslateAnimation(0, 0, 0, -h);
		hideAnimation.setInterpolator(new AccelerateInterpolator(1));
		hideAnimation.setStartOffset(HIDE_ANIMATION_OFFSET);
		hideAnimation.setDuration(HIDE_ANIMATION_DURATION);

		// false keeps each child's own interpolator, and fill-after leaves the banner at its
		// final, hidden position instead of snapping back.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);
		animationSet.addAnimation(showAnimation);
		animationSet.addAnimation(hideAnimation);

		startAnimation(animationSet);

		// Any pending hide message is dropped first so only one NOTIFICATION_HIDDEN is due, timed
		// to the end of the slide-out.
		notificationHandler.removeMessages(NotificationHandler.NOTIFICATION_HIDDEN);
		notificationHandler.sendEmptyMessageDelayed(NotificationHandler.NOTIFICATION_HIDDEN, TOTAL_NOTIFICATION_DURATION);
	}

	@Override
	public void onClick(View v) {
		// One tap dismisses: a second one during the animation would hide the next banner.
		super.setOnClickListener(null);
		dismiss();

		if (onClickListener != null)
			onClickListener.onClick(v);
	}

	public void dismiss() {
		// true makes both children share this set's interpolator and 256 ms duration; scaling
		// about the centre shrinks the banner in place while it fades.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateInterpolator(1));
		animationSet.setDuration(256);
		animationSet.setFillAfter(true);
		animationSet.addAnimation(new ScaleAnimation(1, 0, 1, 0, getWidth()/2, getHeight()/2));
		animationSet.addAnimation(new AlphaAnimation(1, 0));

		clearAnimation();
		startAnimation(animationSet);

		// The delayed hide message is replaced by an immediate one, so the handler moves on at
		// once.
		notificationHandler.removeMessages(NotificationHandler.NOTIFICATION_HIDDEN);
		notificationHandler.sendEmptyMessage(NotificationHandler.NOTIFICATION_HIDDEN);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		onClickListener = listener;
	}

	public void setOnStartListener(OnStartListener listener) {
		onStartListener = listener;
	}

	public void setNotificationHandler(NotificationHandler handler) {
		notificationHandler = handler;
	}

	public void setBorderColor(int color) {
		setBackgroundColor(color);
	}

	public interface OnStartListener {
		void onStart();
	}
}
