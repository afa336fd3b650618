package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.observers.ResourceChangedObserver;
import com.peldelix.sdk.resources.Entity;
import com.peldelix.sdk.resources.RelationshipStatus;
import com.peldelix.sdk.util.CompatibilityManager;

/**
 * Follow button for a user: blue "Follow" while not following, white bordered "Following" while
 * following. A tap toggles the follow on the bound entity.
 */
public class Follow extends TextView implements View.OnClickListener {

    private Entity entity;
    private RelationshipStatus relationshipStatus;
    private ResourceChangedObserver relationshipStatusChangedObserver;
    private Drawable followDrawable;
    private LayerDrawable followingDrawable;

    public Follow(Context context) {
        super(context);
        Utilities.Scaler scaler = new Utilities.Scaler(context);
        // Rows that hold the button (e.g. Score) add their RelativeLayout rules to these params.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, scaler.scale(32f)));
        setPadding(scaler.scale(12f), 0, scaler.scale(12f), 0);
        setGravity(Colors.BTN_FOLLOW_FOLLOW_ALIGNMENT);
        setTextSize(Colors.BTN_FOLLOW_FOLLOW_FONT_SIZE);
        setTypeface(Typeface.DEFAULT_BOLD);

        followDrawable = new RoundedDrawable(Colors.BTN_FOLLOW_FOLLOW_BG_COLOR, scaler.scale(Colors.BTN_FOLLOW_FOLLOW_RADIUS));
        // The following state is a white box inset 1 dp into its border colour.
        followingDrawable = new LayerDrawable(new Drawable[] {
                new RoundedDrawable(Colors.BTN_FOLLOW_FOLLOWING_BORDER_COLOR, scaler.scale(Colors.BTN_FOLLOW_FOLLOWING_RADIUS)),
                new RoundedDrawable(Colors.BTN_FOLLOW_FOLLOWING_BG_COLOR, scaler.scale(Colors.BTN_FOLLOW_FOLLOWING_RADIUS))});
        int border = scaler.scale(1f);
        // Layer 1 is the inner white box. Insetting it by one scaled unit on each side leaves that
        // much of the border layer visible around it.
        followingDrawable.setLayerInset(1, border, border, border, border);
        // The button shows the Follow state until setEntity binds a relationship status.
        showFollowing(false);

        setOnClickListener(this);
    }

    /**
     * Binds the button to an entity's relationship status; the observer of an earlier binding is
     * removed first.
     */
    public void setEntity(Entity entity) {
        // The observer and relationshipStatus are always set together below, so relationshipStatus
        // is set whenever there is an observer to remove. Removing it keeps the previous entity's
        // status from repainting a reused button.
        if (relationshipStatusChangedObserver != null) relationshipStatus.removeResourceChangedObserver(relationshipStatusChangedObserver);

        this.entity = entity;
        // entity must not be null; its status is read and observed right away.
        this.relationshipStatus = entity.getRelationshipStatus();

        relationshipStatus.addResourceChangedObserver(relationshipStatusChangedObserver = new ResourceChangedObserver(true) {
            @Override
            protected void onResourceChanged() {
                showFollowing(relationshipStatus.isFollowing());
            }
        });
        // Shows the current state now rather than at the first change.
        relationshipStatusChangedObserver.callOnResourceChanged();
    }

    private void showFollowing(boolean following) {
        setText(following ? "Following" : "Follow");
        setTextColor(following ? Colors.BTN_FOLLOW_FOLLOWING_FONT_COLOR : Colors.BTN_FOLLOW_FOLLOW_FONT_COLOR);
        CompatibilityManager.viewSetBackground(this, following ? followingDrawable : followDrawable);
    }

    @Override
    public void onClick(View v) {
        // The tap does not change the look here. Only the observer set in setEntity calls
        // showFollowing.
        entity.toggleFollow(getContext());
    }
}
