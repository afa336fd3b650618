/*
 * Builds a rounded sign-in button from three views laid out horizontally: a logo image, a thin
 * white divider, and a bold label that fills the remaining width. Its background is a state list.
 * When not pressed it shows a rounded drawable in the button color. When pressed it shows no
 * drawable. The label comes from the shared StringsResource lookup.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.strings.StringsResource;
import com.peldelix.sdk.util.CompatibilityManager;

public class FacebookButton extends LinearLayout {
    /**
     * Only offDrawable is assigned here.
     */
    RoundedDrawable offDrawable;
    RoundedDrawable onDrawable;
    StateListDrawable stateListDrawable;

    public FacebookButton(Context context) {
        super(context);
        Utilities.Scaler scaler = new Utilities.Scaler(context);

        stateListDrawable = new StateListDrawable();
        offDrawable = new RoundedDrawable(Colors.BTN_FACEBOOK_NORMAL_BG_COLOR, scaler.scale(3f));
        // generate() returns the drawable that is actually used, so the field is replaced by its
        // result.
        offDrawable = offDrawable.generate();

        // StateListDrawable picks the first entry whose states match. The pressed entry must
        // therefore come before the not-pressed one, and its null drawable leaves the button with
        // no background while pressed.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, null);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, offDrawable);
        // The background is applied through CompatibilityManager rather than by calling
        // setBackground directly.
        CompatibilityManager.viewSetBackground(this, stateListDrawable);

        byte[] logoBytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAJAAAACQCAYAAADnRuK4AAAABmJLR0QA/wD/AP+gvaeTAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAB3RJTUUH3QYMEScQfXSEDwAAAuBJREFUeNrt3D9rFEEAxuF3QqL4DxFRsBAVgiA2MaCVFkERrQUhYCnY2xgRbdJYaZFvoKCFoGihARH9BDY2KUUsLCKmMpLCsUjqeLe54/Yuz1OHvZ2ZX2Y3y14SgEEppqB7tdaJJMeTTCY5lmR/kn1Jxvv80YullE9tmotxOXQUzO4kV5JcTHI+yakkEwM4lZUkAhqSaMaSXEpyK8nVJLvMioA6DedGkvsblygE1HE8M0kWkpw2G50ZMwVJrXVPrXUhyQfx2IG6jWcyyZuNG2ME1FU8Z5O8S3JQCgLqNp7pJO+z/gwH90BdxXM0yaJ4BNQknh1JXic5ZPkF1MR8kjOWXkBNdp+pJLctu4CaehSPLgTUcPeZSTJjyQXU1B3LLaCmu8+JJJctt4Camo2X5wS0BdcstYCaXr6OxHMfAW3BBZcvAW3FOcssoK2Yssz9sx2eyp5s+fn9yvq3LWoHP7vStpMf6XuDWuvOJKstG+fPJM+TvEryuZSyMsxzPOo70OEWxVOTPE4yP+zRbLeA2mAtyWwp5aWb6OHSli8D3hzFeLZDQG14ZfVZKeWpP+Np4m+Se6M8QAH119tSylcB0dSTUR+ggPrro4Bo6kcpZVlANPVtOwxSQP2zJiAQEAJCQAgIBERvtep9oFrrgR4fcu8g57YP41ktpfxp05qVlgVU/U5v6m4p5aFLGO6BQEAICAEhIAQEAkJACAgBgYAQEAJCQCAgBISAEBAICAEhIIZd2/5P9PUeH286ydyAxrKU5EGPj/lFQJsopbzo5fFqrb8HOJzlXo/HJQwBgYAQEAJCQAgIBISAEBACAgEhIASEgEBACAgBISAQEAJCQAgIBISAEBACQkAgIASEgBAQCAgBISAEBAJCQAgIAYGAEBACQkAICASEgBAQAgIBISAEhIBAQAgIASEgEBACQkAICAGZAgSEgBAQAgIBISAEhIDgf8ZHfHxLSeYG9Nnf5QUArfUPGrl4QP6UP+EAAAAASUVORK5CYII=", Base64.DEFAULT);

        ImageView logo = new ImageView(context);
        // The logo takes a 42-unit square. Its 8-unit padding on each side leaves about 26 units,
        // which CENTER_INSIDE fills without upscaling.
        logo.setLayoutParams(new LinearLayout.LayoutParams(scaler.scale(42), scaler.scale(42)));
        logo.setPadding(scaler.scale(8), scaler.scale(8), scaler.scale(8), scaler.scale(8));
        logo.setImageBitmap(BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length));
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        addView(logo);

        // The divider is 1 unit wide and matches the button's height, minus its 4-unit top and
        // bottom margins, so it stops short of both edges.
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(scaler.scale(1), LinearLayout.LayoutParams.MATCH_PARENT);
        dividerLayoutParams.topMargin = scaler.scale(4);
        dividerLayoutParams.bottomMargin = scaler.scale(4);
        View divider = new View(context);
        divider.setLayoutParams(dividerLayoutParams);
        divider.setBackgroundColor(0xffffffff);

        addView(divider);

        // Width 0 with weight 1 gives the label all the width left after the logo and divider.
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        textLayoutParams.weight = 1;

        TextView text = new TextView(context);
        text.setLayoutParams(textLayoutParams);
        // The English phrase is the lookup key in StringsResource.
        text.setText(StringsResource.getInstance().get("Connect with Facebook"));
        // setTextSize(float) takes scaled pixels, so the label follows the user's font size
        // setting.
        text.setTextSize(16);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextColor(0xffffffff);
        text.setGravity(Gravity.CENTER);

        addView(text);
    }
}
