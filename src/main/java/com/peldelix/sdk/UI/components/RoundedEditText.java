/*
 * An edit text whose background is a flat colour or a rounded shape, chosen by one of four int
 * constants. The constructor applies the shared input-field text size and colours, then either
 * sets the background colour directly for ROUNDED_NONE or builds a RoundedDrawable with a 3-unit
 * scaled radius via generateDrawable. The remaining methods adjust the background, padding and
 * compound icons after construction.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.util.CompatibilityManager;

public class RoundedEditText extends CustomEditText {
	/**
	 * Int codes passed to the constructor; generateDrawable maps the rounded ones onto
	 * RoundedDrawable.ROUND_TYPE values.
	 */
	public static final int ROUNDED_TOP = 0;
	public static final int ROUNDED_BOTTOM = 1;
	public static final int ROUNDED_NONE = 2;
	public static final int ROUNDED = 3;

	private Utilities.Scaler scaler;

	public RoundedEditText(Context context, int type) {
		super(context);
		scaler = new Utilities.Scaler(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setTextSize(Colors.TXT_INPUTFIELD_NORMAL_FONT_SIZE);
		setTextColor(Colors.TXT_INPUTFIELD_NORMAL_FONT_COLOR);
		setHintTextColor(Colors.TXT_INPUTFIELD_HINT_FONT_COLOR);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		if (type == ROUNDED_NONE) {
			setBackgroundColor(Colors.ELEMENT_INPUTFIELD_BG_COLOR);
		}
		else {
			CompatibilityManager.viewSetBackground(this, generateDrawable(type));
		}
	}

	/**
	 * Replaces whatever background the constructor set, including a rounded drawable, with a flat
	 * colour.
	 */
	public void setBorderColor(int color) {
		super.setBackgroundColor(color);
	}

	/**
	 * The four sizes are applied as padding.
	 */
	public void setBorderSizes(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
	}

	/**
	 * ROUNDED_NONE never reaches here because the constructor handles it first.
	 */
	private RoundedDrawable generateDrawable(int type) {
		RoundedDrawable d = null;
		switch (type) {
		case ROUNDED_TOP:
			d = new RoundedDrawable(Colors.ELEMENT_INPUTFIELD_BG_COLOR, scaler.scale(3.0f), RoundedDrawable.ROUND_TYPE.ROUNDED_TOP);
			break;
		case ROUNDED_BOTTOM:
			d = new RoundedDrawable(Colors.ELEMENT_INPUTFIELD_BG_COLOR, scaler.scale(3.0f), RoundedDrawable.ROUND_TYPE.ROUNDED_BOTTOM);
			break;
		case ROUNDED:
			d = new RoundedDrawable(Colors.ELEMENT_INPUTFIELD_BG_COLOR, scaler.scale(3.0f), RoundedDrawable.ROUND_TYPE.ROUNDED);
			break;
		}
		return d;
	}

	/**
	 * Icons are drawn at their intrinsic size, with an 8-unit scaled gap between icon and text.
	 */
	public void setCompoundDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		setCompoundDrawablePadding(scaler.scale(8));
	}

}
