/*
 * Builds one list row in a RelativeLayout: a 48-unit badge on the left, with the bold name right
 * of it and the description under the name. setName and setDescription only set text. setBadge
 * starts a GetImage download through OperationHandler, and the observer puts the bitmap on the
 * badge only when it succeeds. setLocked greys and dims the row, and unlocking undoes it.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.GetImage;

/**
 * Row of the achievements list: the badge, then the name over the description. A locked
 * achievement shows a grey badge and dimmed text.
 */
public class Achievement extends RelativeLayout {
    /**
     * These ids only need to differ within one row; the RIGHT_OF and BELOW rules below refer to
     * them.
     */
    private static final int BADGE_ID = 101;
    private static final int NAME_ID = 102;

    private ImageView badge;
    private TextView name, description;

    public Achievement(Context context) {
        super(context);
        Utilities.Scaler scaler = new Utilities.Scaler(context);
        // The params are LinearLayout's, matching a LinearLayout parent; the row's height follows
        // its tallest content.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Right padding keeps the text off the row's right edge.
        setPadding(0, 0, scaler.scale(8f), 0);

        LayoutParams badgeParams = new LayoutParams(scaler.scale(48f), scaler.scale(48f));
        // Margins are 8 left, top and bottom and 16 right, so the text starts 16 past the badge.
        badgeParams.setMargins(scaler.scale(8f), scaler.scale(8f), scaler.scale(16f), scaler.scale(8f));
        badge = new ImageView(context);
        badge.setId(BADGE_ID);
        badge.setLayoutParams(badgeParams);
        badge.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(badge);

        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.RIGHT_OF, BADGE_ID);
        nameParams.topMargin = scaler.scale(8f);
        name = new TextView(context);
        name.setId(NAME_ID);
        name.setLayoutParams(nameParams);
        name.setTextColor(Colors.TXT_LIST_TITLE_FONT_COLOR);
        name.setTextSize(Colors.TXT_LIST_TITLE_FONT_SIZE);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        addView(name);

        LayoutParams descriptionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descriptionParams.addRule(RelativeLayout.RIGHT_OF, BADGE_ID);
        // Both rules are needed: BELOW alone would put the description at the left edge under the
        // badge.
        descriptionParams.addRule(RelativeLayout.BELOW, NAME_ID);
        descriptionParams.bottomMargin = scaler.scale(8f);
        description = new TextView(context);
        description.setLayoutParams(descriptionParams);
        description.setTextColor(Colors.TXT_LIST_CONTENT_FONT_COLOR);
        description.setTextSize(Colors.TXT_LIST_CONTENT_FONT_SIZE);
        addView(description);
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    public void setDescription(String description) {
        this.description.setText(description);
    }

    public void setBadge(String url) {
        // Each call sends a new download; the badge keeps its previous image until one succeeds.
        GetImage getImage = new GetImage();
        getImage.url = url;
        // A failed download leaves the badge empty.
        getImage.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                // The observer receives the base type, so the result is read through a cast to
                // GetImage.
                badge.setImageBitmap(((GetImage) operation).bitmap);
            }

            @Override
            protected void onFailure(OperationBase operation) {
            }
        });
        OperationHandler.getInstance().sendOperation(getImage);
    }

    public void setLocked(boolean locked) {
        ColorMatrix grey = new ColorMatrix();
        // A saturation of 0 makes the matrix map every colour to grey.
        grey.setSaturation(0);
        // Passing null clears an earlier grey filter when a row goes from locked to unlocked.
        badge.setColorFilter(locked ? new ColorMatrixColorFilter(grey) : null);
        // Locked rows draw badge, name and description at half opacity; unlocked rows are set back
        // to full.
        float alpha = locked ? 0.5f : 1f;
        badge.setAlpha(alpha);
        name.setAlpha(alpha);
        description.setAlpha(alpha);
    }
}
