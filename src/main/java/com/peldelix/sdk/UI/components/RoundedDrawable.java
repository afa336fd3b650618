/*
 * A ShapeDrawable filled with one colour whose corners are rounded by a RoundRectShape. Each
 * constructor stores its arguments and then calls init, which turns the stored radius and
 * ROUND_TYPE into the eight outer radii and sets the paint colour. Constructors without a radius
 * leave it at 0, so their corners come out square whatever the type. Constructors without a type
 * keep the ROUNDED default.
 */
package com.peldelix.sdk.UI.components;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class RoundedDrawable extends ShapeDrawable {

	private int color;
	private float radius;
	/**
	 * Field initializers run before the constructor body, so this default holds unless a
	 * constructor assigns a type.
	 */
	private ROUND_TYPE type = ROUND_TYPE.ROUNDED;
	private int borderColor;
	private int borderSize;

	/**
	 * Must run after the fields are assigned, since generateRadii reads radius.
	 */
	private void init() {
		setShape(new RoundRectShape(generateRadii(this.type), null, null));
		getPaint().setColor(color);
		if (this.borderSize > 1) {

		}
	}

	public RoundedDrawable(int color, float radius, ROUND_TYPE type) {
		this.color = color;
		this.type = type;
		this.radius = radius;
		init();
	}

	public RoundedDrawable(int color, float radius) {
		this.color = color;
		this.radius = radius;
		init();
	}

	public RoundedDrawable(int color) {
		this.color = color;
		init();
	}

	public RoundedDrawable(int color, int borderColor, int borderSize) {
		this.color = color;
		this.borderColor = borderColor;
		this.borderSize = borderSize;
		init();
	}

	public RoundedDrawable(int color, ROUND_TYPE type) {
		this.color = color;
		this.type = type;
		init();
	}

	public RoundedDrawable(int color, int borderColor, int borderSize,
			float radius) {
		this.color = color;
		this.borderColor = borderColor;
		this.borderSize = borderSize;
		this.radius = radius;
		init();
	}

	/**
	 * Returns this same instance, so callers can write new RoundedDrawable(...).generate() in one
	 * expression.
	 */
	public RoundedDrawable generate() {
		return this;
	}

	private float[] generateRadii(ROUND_TYPE type) {
		// NONE and any other type keep eight zero radii: square corners.
		float[] outerRadii = new float[8];
		// RoundRectShape reads the eight values as x/y pairs for top-left, top-right, bottom-right
		// and bottom-left in that order. For example, ROUNDED_TOP with radius 6 gives
		// {6,6,6,6,0,0,0,0}.
		switch (type) {
		case ROUNDED:
			outerRadii = new float[]{ radius, radius, radius, radius, radius, radius, radius, radius};
			break;
		case ROUNDED_TOP:
			outerRadii = new float[]{ radius, radius, radius, radius, 0, 0, 0, 0};
			break;
		case ROUNDED_BOTTOM:
			outerRadii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
			break;
			
		case ROUNDED_RIGHT: 
			outerRadii = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
			break;
			
		case ROUNDED_LEFT: 
			outerRadii = new float[]{radius, radius, 0, 0,0, 0,radius, radius};
			break;
		default:
			break;
		}
		return outerRadii;
	}

	public enum ROUND_TYPE {
		ROUNDED_TOP, ROUNDED_BOTTOM, ROUNDED, ROUNDED_LEFT,ROUNDED_RIGHT, NONE;
	}
}
