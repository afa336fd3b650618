/*
 * A full-width strip pinned to the bottom of its parent that shows the localized login terms text
 * with its tail in bold. Tapping it opens the terms web page through a VIEW intent, then records
 * an "external_link" analytics event and adds 1 to the person-level "external_link" counter.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.communication.Analytics;
import com.peldelix.sdk.strings.StringsResource;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsConditionsLayout extends TextView{
    SpannableStringBuilder termsSpan;
    StyleSpan bss;

    public TermsConditionsLayout(Context context) {
        super(context);
        // ALIGN_PARENT_BOTTOM only takes effect when the parent is a RelativeLayout; these params
        // keep the strip at full width along that parent's bottom edge.
        RelativeLayout.LayoutParams termParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        termParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.setLayoutParams(termParams);
        // The terms text, its last 19 characters ("Terms & Conditions") in bold.
        bss = new StyleSpan(Typeface.BOLD);
        termsSpan = new SpannableStringBuilder(StringsResource.getInstance().get("LoginTC"));
        // The localized "LoginTC" string must be at least 19 characters long, because a shorter
        // one makes the span start negative and setSpan throws.
        termsSpan.setSpan(bss, termsSpan.length() - 19, termsSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        this.setText(termsSpan);
        this.setTextColor(0xFF555555);
        this.setBackgroundColor(0xFFFFFFFF);
        this.setGravity(Gravity.CENTER);
        this.setTextSize(12);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The URL has no package set, so whatever activity handles VIEW for http links
                // opens it.
                intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse("http://www.sdkmaker.example/terms-conditions/"));
                getContext().startActivity(intent);

                JSONObject link_properties = new JSONObject();
                try {
                    link_properties.put("domain", "http://www.sdkmaker.example/terms-conditions/");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These calls run only after startActivity returns; if no activity can handle the
                // intent, startActivity throws ActivityNotFoundException and neither analytics
                // call is made.
                Analytics.getInstance().track("external_link", link_properties);
                Analytics.getInstance().getPeople().increment("external_link",1);
            }
        });
    }
}
