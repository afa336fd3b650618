/*
 * Builds a sign-in header meant as a list row: a Facebook button on top, then a centered line with
 * "Log in with Email" and "Sign Up" links divided by a thin bar. A tap on any of the three
 * controls wraps a new authentication view in a fresh FloatingScreen and hands it to the shared
 * Layer instance. All of it sits inside one inner frame, so hide and show toggle that frame while
 * the outer row stays in the list.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelix.sdk.UI.FloatingScreen;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.content.Authenticate;
import com.peldelix.sdk.UI.content.AuthenticateWithEmailRegister;
import com.peldelix.sdk.UI.content.AuthenticateWithFacebook;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.strings.StringsResource;

public class LoginHeader extends LinearLayout {

    /**
     * linearLayoutParams is scratch storage: a new instance is assigned before each child is
     * configured, so no two children share one.
     */
    Utilities.Scaler scaler;
    LinearLayout frame;
    LinearLayout.LayoutParams linearLayoutParams;

    public LoginHeader(Context context) {
        super(context);

        scaler = new Utilities.Scaler(context);

        // AbsListView params, so this view is meant to sit directly in a ListView, for example as
        // a header.
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        this.setOrientation(VERTICAL);

        frame = new LinearLayout(context);
        // Registering even a null click listener makes the frame clickable, so taps on its empty
        // space are consumed here instead of reaching the list row.
        frame.setOnClickListener(null);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        FacebookButton facebookButton = new FacebookButton(getContext());
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaler.scale(42));
        linearLayoutParams.setMargins(scaler.scale(8), scaler.scale(16), scaler.scale(8), scaler.scale(16));
        facebookButton.setLayoutParams(linearLayoutParams);
        facebookButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new FloatingScreen, so repeated taps add one screen each to
                // the Layer.
                FloatingScreen floatingScreen = new FloatingScreen(getContext());
                floatingScreen.addContentView(new AuthenticateWithFacebook(getContext()));
                Layer.getInstance().addFloatingScreen(floatingScreen);
            }
        });
        frame.addView(facebookButton);

        LinearLayout text_layout = new LinearLayout(getContext());
        text_layout.setOrientation(LinearLayout.HORIZONTAL);
        text_layout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(scaler.scale(16), 0, scaler.scale(16), scaler.scale(16));
        text_layout.setLayoutParams(linearLayoutParams);

        TextView login = new TextView(getContext());
        // The link labels are literal strings, unlike the title passed to Authenticate, which
        // comes from StringsResource.
        login.setText("Log in with Email");
        login.setTextColor(0xff0f9fb1);
        login.setTextSize(16);
        login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingScreen floatingScreen = new FloatingScreen(getContext());
                floatingScreen.addContentView(new Authenticate(getContext(), StringsResource.getInstance().get("LogInTitle")));
                Layer.getInstance().addFloatingScreen(floatingScreen);
            }
        });
        text_layout.addView(login);

        View separator = new View(getContext());
        // A bar 1 wide and 16 high, centered vertically between the two links, with 8 of margin on
        // each side.
        linearLayoutParams = new LinearLayout.LayoutParams(scaler.scale(1), scaler.scale(16));
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayoutParams.setMargins(scaler.scale(8), 0, scaler.scale(8), 0);
        separator.setLayoutParams(linearLayoutParams);
        separator.setBackgroundColor(0xff0f9fb1);
        text_layout.addView(separator);

        TextView signup = new TextView(getContext());
        signup.setText("Sign Up");
        signup.setTextColor(0xff0f9fb1);
        signup.setTextSize(16);
        signup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingScreen floatingScreen = new FloatingScreen(getContext());
                floatingScreen.addContentView(new AuthenticateWithEmailRegister(getContext()));
                Layer.getInstance().addFloatingScreen(floatingScreen);
            }
        });
        text_layout.addView(signup);

        frame.addView(text_layout);

        this.addView(frame);
    }

    public void hide() {
        // GONE removes the frame from layout, and with wrap_content the outer row then has no
        // height, though it stays in the list.
        frame.setVisibility(GONE);
    }

    public void show() {
        // Restores the frame with all three controls as built; nothing is re-created.
        frame.setVisibility(VISIBLE);
    }

}
