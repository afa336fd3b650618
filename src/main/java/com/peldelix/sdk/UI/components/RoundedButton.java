/*
 * A Button whose background is a state-dependent rounded drawable chosen by a BUTTON_STYLE value.
 * The constructor builds a Scaler for dp sizes and hands the StateListDrawable from getDrawable to
 * CompatibilityManager as the background. Each style case creates RoundedDrawable instances with a
 * 3-unit scaled corner radius and maps them to view states.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.Button;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.util.CompatibilityManager;

public class RoundedButton extends Button {

	private float radius = 3;
	private float[] outerRadii;
	ShapeDrawable drawable;
	Utilities.Scaler scaler;

	/**
	 * Only BUTTON_POST, BUTTON_CALL_TO_ACTION, BUTTON_FACEBOOK and BUTTON_DENY have their own
	 * case; the other styles reach default.
	 */
	public enum BUTTON_STYLE {
		BUTTON_FACEBOOK, BUTTON_CALL_TO_ACTION, BUTTON_FOLLOW, BUTTON_POST, MENU_ITEM, BUTTON_DENY
	};

	public RoundedButton(Context context, BUTTON_STYLE style) {
		super(context);
		scaler = new Utilities.Scaler(context);
		outerRadii = new float[]{ scaler.scale(radius), scaler.scale(radius), scaler.scale(radius), scaler.scale(radius),
				scaler.scale(radius), scaler.scale(radius), scaler.scale(radius), scaler.scale(radius)};
		drawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
		
		
		CompatibilityManager.viewSetBackground(this, getDrawable(style));
	}

	/**
	 * StateListDrawable uses the first added state set that matches the view's current state, so
	 * every case adds its specific state before its negated one.
	 */
	private StateListDrawable getDrawable(BUTTON_STYLE style) {

		StateListDrawable drawables = new StateListDrawable();
		RoundedDrawable normalDrawable = null;
		RoundedDrawable pressedDrawable = null;

		switch (style) {
		case BUTTON_POST:

			normalDrawable = new RoundedDrawable(Colors.BTN_POST_ACTIVE_BG_COLOR, scaler.scale(3)).generate();
			pressedDrawable = new RoundedDrawable(Colors.BTN_POST_NORMAL_BG_COLOR, scaler.scale(3)).generate();

			// For posting, the enabled/disabled state picks the colour, not the pressed state:
			// enabled shows the active colour and disabled shows the normal one.
			drawables.addState(new int[]{ android.R.attr.state_enabled },
					normalDrawable);
			drawables.addState(new int[]{ -android.R.attr.state_enabled },
					pressedDrawable);
			break;

		case BUTTON_CALL_TO_ACTION:

			pressedDrawable = new RoundedDrawable(Colors.BTN_CALL_TO_ACTION_SELECTED_BG_COLOR, scaler.scale(3)).generate();
			normalDrawable = new RoundedDrawable(Colors.BTN_CALL_TO_ACTION_NORMAL_BG_COLOR, scaler.scale(3)).generate();
			// This style switches colour while the finger is down and returns to the normal colour
			// on release.
			drawables.addState(new int[]{ android.R.attr.state_pressed, },
					pressedDrawable);
			drawables.addState(new int[]{ -android.R.attr.state_pressed },
					normalDrawable);
			break;

		case BUTTON_FACEBOOK:
			pressedDrawable = null;
			normalDrawable = new RoundedDrawable(Colors.BTN_FACEBOOK_NORMAL_BG_COLOR, scaler.scale(3)).generate();

			drawables.addState(new int[]{ android.R.attr.state_pressed },
					pressedDrawable);
			// The not-pressed state is the one given a rounded colour here.
			drawables.addState(new int[]{ -android.R.attr.state_pressed },
					normalDrawable);

			break;

		case BUTTON_DENY:
			pressedDrawable = null;
			normalDrawable = new RoundedDrawable(0xfffa5a59, scaler.scale(3)).generate();

			drawables.addState(new int[]{ android.R.attr.state_pressed },
					pressedDrawable);
			drawables.addState(new int[]{ -android.R.attr.state_pressed },
					normalDrawable);

			break;

		// Styles with no case get an empty StateListDrawable, which draws nothing.
		default:
			break;
		}

		return drawables;
	}
}
