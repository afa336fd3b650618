/*
 * Builds a dark row that shows one player's standing: an avatar image on the left, with the
 * display name, rank line and points line stacked to its right. setScoreData reads these values
 * from a nested JSON object and passes each one to its setter. setAvatar hands a GetImage request
 * to the shared OperationHandler and sets the bitmap only when that request succeeds, so the
 * picture can appear after the other fields.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.GetImage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyScore extends RelativeLayout {
    /**
     * These ids act as RelativeLayout anchors for the text views, so each view must have its id
     * before a rule refers to it.
     */
    public static int RANK_ID = 101;
    public static int AVATAR_ID = 102;
    public static int TAG_ID = 104;
    /**
     * Turns the float sizes below into the int pixel values that LayoutParams and the margins
     * take.
     */
    private Utilities.Scaler scaler;
    private ImageView avatar;
    private TextView tag, rank, score;

    public MyScore(Context context) {
        super(context);
        scaler = new Utilities.Scaler(context);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setBackgroundColor(0xFF1A1A1A);
        LayoutParams params = new LayoutParams(
                scaler.scale(48f),
                scaler.scale(48f));

        params.setMargins(scaler.scale(8f),scaler.scale(8f),scaler.scale(16f),scaler.scale(8f));
        avatar = new ImageView(context);
        avatar.setId(AVATAR_ID);
        avatar.setLayoutParams(params);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.addView(avatar);

        LayoutParams tagParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // Anchoring depends on avatar's id being set earlier, because addRule stores the id value
        // at this moment.
        tagParams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        tagParams.topMargin = scaler.scale(5f);
        tag = new TextView(context);
        tag.setId(TAG_ID);
        tag.setLayoutParams(tagParams);
        tag.setTextColor(0xFFFFFFFF);
        tag.setTextSize(14f);
        tag.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.addView(tag);

        rank = new TextView(context);
        rank.setId(RANK_ID);
        tagParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        tagParams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        tagParams.addRule(RelativeLayout.BELOW,tag.getId());
        rank.setLayoutParams(tagParams);
        rank.setTextColor(0xFFFFFFFF);
        rank.setTextSize(12f);
        rank.setId(RANK_ID);

        this.addView(rank);

        score =  new TextView(context);
        tagParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        tagParams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        // Uses the RANK_ID constant and not rank.getId(); both are the same because rank was given
        // RANK_ID above.
        tagParams.addRule(RelativeLayout.BELOW,RANK_ID);
        score.setLayoutParams(tagParams);
        score.setTextColor(0xFFFFFFFF);
        score.setTextSize(12f);
        this.addView(score);
    }

    public void setRank(int rank){
        SpannableStringBuilder str = new SpannableStringBuilder("Rank "+ rank);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        str.setSpan(bold, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        str.setSpan(bold, 4, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        this.rank.setText(str);
    }

    public void setAvatar(String url){
        GetImage getimage = new GetImage();
        getimage.url = url;
        // onSuccess casts the operation back to GetImage to read its bitmap; onFailure does
        // nothing, so the ImageView keeps whatever it showed before.
        getimage.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                avatar.setImageBitmap(((GetImage)operation).bitmap);
            }

            @Override
            protected void onFailure(OperationBase operation) {

            }
        });
        // Only sends the request; this method returns before the image has loaded.
        OperationHandler.getInstance().sendOperation(getimage);
    }

    public void setTag(String data){
        tag.setText(data);
    }

    public void setScore(int score){
        // For a score of 42 the text is "Points 42", and "Points" has six characters.
        SpannableStringBuilder str = new SpannableStringBuilder("Points "+ score);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        // The span starts at index 6, the space, and runs to the end, so " 42" is bold and
        // "Points" stays plain.
        str.setSpan(bold, 6, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        this.score.setText(str);
    }

    public void setScoreData(JSONObject data){
        try {
            // Values are read from userProgress.data and from user.data.user.data. If any key is
            // missing, JSONException skips the remaining setters, but the ones already run keep
            // their values. For example, if "avatar" is missing, rank and score are shown while
            // the avatar and name are left unchanged.
            setRank(data.getJSONObject("userProgress").getJSONObject("data").getInt("position"));
            setScore(data.getJSONObject("userProgress").getJSONObject("data").getInt("score"));
            setAvatar(data.getJSONObject("user").getJSONObject("data").getJSONObject("user").getJSONObject("data").getString("avatar"));
            setTag(data.getJSONObject("user").getJSONObject("data").getJSONObject("user").getJSONObject("data").getString("display_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
