/*
 * Builds the shared discussion row as a vertical LinearLayout with two parts. The RelativeLayout
 * body holds the avatar, starter marker, follow button, name, team badge, time, text and the
 * remote target box with its own avatar, name and stars. The footer holds the like and comment
 * counters, the "older comments" link and a spinner. Children are tagged with the public id
 * constants; the RelativeLayout rules anchor on them and adapters look children up by them.
 * Several children start hidden (marker, follow, team badge, target box, link, spinner), and the
 * adapters decide when to show them.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.strings.StringsResource;

/**
 * Row shared by the discussion previews and the comment thread. The body holds the owner's avatar
 * (with a starter marker), name, time and text, an optional follow button and a box for a remote
 * target; the footer holds the like and comment counters and the "older comments" link with its
 * spinner. The adapters find each child by the id constants below and fill it.
 */
public class Discussion extends LinearLayout {
    /**
     * The ids run from 101 to 117 and all differ, which both the layout rules and the adapters'
     * lookups depend on.
     */
    public static int DISCUSSION_ID = 101;
    public static int AVATAR_ID = 102;
    public static int NAME_ID = 103;
    public static int CONTENT_ID = 104;
    public static int TIME_ID = 105;
    public static int HI5_ID = 106;
    public static int COMMENT_ID = 107;
    public static int TEAM_ID = 108;
    public static int OWNER_ID = 109;
    public static int REMOTE_ID = 110;
    public static int REMOTE_AVATAR = 111;
    public static int REMOTE_NAME = 112;
    public static int REMOTE_STARS = 113;
    public static int FOLLOW_ID = 114;
    public static int LOADMORE_ID = 115;
    public static int PROGRESSBAR_ID = 116;
    public static int FOOTER_ID = 117;

    public Discussion(Context context) {
        super(context);
        Utilities.Scaler scaler = new Utilities.Scaler(context);
        setId(DISCUSSION_ID);
        setOrientation(VERTICAL);
        // The row gets AbsListView params because it is handed to a list view as an item.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Colors.ELEMENT_ACTIVITY_BG_COLOR);

        RelativeLayout body = new RelativeLayout(context);
        body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 8 units of padding on each side of the body.
        body.setPadding(scaler.scale(8f), scaler.scale(8f), scaler.scale(8f), scaler.scale(8f));
        addView(body);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaler.scale(48f), scaler.scale(48f));
        params.setMargins(0, 0, scaler.scale(8f), 0);
        // The avatar has no placement rule, so it sits at the body's top-left; its 8 right margin
        // spaces it from the text column.
        body.addView(image(AVATAR_ID, params));

        // Marker on the avatar's bottom-right corner for rows by the discussion's starter, hidden
        // until the comment adapter shows it (placeholder image: a plain orange square).
        params = new RelativeLayout.LayoutParams(scaler.scale(12f), scaler.scale(12f));
        // Aligning both the right and bottom edges to the avatar puts the 12-unit marker inside
        // the avatar's bottom-right corner.
        params.addRule(RelativeLayout.ALIGN_RIGHT, AVATAR_ID);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, AVATAR_ID);
        ImageView owner = image(OWNER_ID, params);
        // Each new row decodes its own copy of the marker bitmap from the embedded bytes.
        byte[] bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGklEQVR42mP4f8DnPyWYYdSAUQNGDRguBgAA6qQKLjhNphsAAAAASUVORK5CYII=", Base64.DEFAULT);
        owner.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        // INVISIBLE rather than GONE; nothing is placed relative to the marker, so either leaves
        // the layout unchanged.
        owner.setVisibility(INVISIBLE);
        body.addView(owner);

        // Hidden until an adapter shows it.
        Follow follow = new Follow(context);
        // The cast relies on Follow giving itself RelativeLayout params; only the right-edge rule
        // is added to them.
        params = (RelativeLayout.LayoutParams) follow.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        follow.setLayoutParams(params);
        follow.setId(FOLLOW_ID);
        follow.setVisibility(GONE);
        body.addView(follow);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
        // The name is bounded between the avatar and the follow button, so a long name wraps
        // instead of running under the button.
        params.addRule(RelativeLayout.LEFT_OF, FOLLOW_ID);
        TextView name = text(NAME_ID, params, Colors.TXT_ENTITY_FONT_COLOR, Colors.TXT_ENTITY_FONT_SIZE);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        body.addView(name);

        // Team badge beside the name; nothing fills it, so it stays hidden.
        params = new RelativeLayout.LayoutParams(scaler.scale(16f), scaler.scale(16f));
        // The team badge sits just right of the name, top-aligned with it, with a 4-unit gap.
        params.addRule(RelativeLayout.RIGHT_OF, NAME_ID);
        params.addRule(RelativeLayout.ALIGN_TOP, NAME_ID);
        params.setMargins(scaler.scale(4f), 0, 0, 0);
        ImageView team = image(TEAM_ID, params);
        team.setVisibility(GONE);
        body.addView(team);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
        params.addRule(RelativeLayout.BELOW, NAME_ID);
        // The time goes under the name at a fixed text size of 12.
        body.addView(text(TIME_ID, params, Colors.TXT_TIMESTAMP_FONT_COLOR, 12));

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
        params.addRule(RelativeLayout.BELOW, TIME_ID);
        // The text goes under the time with 4 units of space above it.
        params.setMargins(0, scaler.scale(4f), 0, 0);
        body.addView(text(CONTENT_ID, params, Colors.TXT_LIST_CONTENT_FONT_COLOR, Colors.TXT_LIST_CONTENT_FONT_SIZE));

        // Target box, shown when the activity's target is not the current game.
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With MATCH_PARENT width and RIGHT_OF the avatar, the box spans from the avatar to the
        // body's right padding.
        params.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
        params.addRule(RelativeLayout.BELOW, CONTENT_ID);
        params.setMargins(0, scaler.scale(8f), 0, 0);
        RelativeLayout remote = new RelativeLayout(context);
        remote.setId(REMOTE_ID);
        remote.setLayoutParams(params);
        remote.setBackgroundColor(Colors.ELEMENT_TARGET_BOX_BG_COLOR);
        remote.setPadding(scaler.scale(8f), scaler.scale(8f), scaler.scale(8f), scaler.scale(8f));
        // While the box is GONE, nothing follows it, so the body ends at the text.
        remote.setVisibility(GONE);
        body.addView(remote);

        params = new RelativeLayout.LayoutParams(scaler.scale(32f), scaler.scale(32f));
        params.setMargins(0, 0, scaler.scale(8f), 0);
        // Inside the box, a 32-unit avatar sits at the top-left with an 8-unit gap to its right.
        remote.addView(image(REMOTE_AVATAR, params));

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, REMOTE_AVATAR);
        TextView remoteName = text(REMOTE_NAME, params, Colors.TXT_TARGET_BOX_TITLE_FONT_COLOR, Colors.TXT_TARGET_BOX_TITLE_FONT_SIZE);
        remoteName.setTypeface(Typeface.DEFAULT_BOLD);
        remote.addView(remoteName);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, REMOTE_AVATAR);
        // The stars line sits under the target's name, right of its avatar, at size 12.
        params.addRule(RelativeLayout.BELOW, REMOTE_NAME);
        remote.addView(text(REMOTE_STARS, params, Colors.TXT_TARGET_BOX_CONTENT_FONT_COLOR, 12));

        LinearLayout footer = new LinearLayout(context);
        footer.setId(FOOTER_ID);
        footer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setOrientation(HORIZONTAL);
        footer.setGravity(Gravity.CENTER_VERTICAL);
        footer.setBackgroundColor(Colors.ELEMENT_ACTIONBAR_BG_COLOR);
        footer.setPadding(scaler.scale(8f), 0, scaler.scale(8f), 0);
        // As the row's second child, the footer spans the full width under the body.
        addView(footer);

        Like like = new Like(context);
        like.setId(HI5_ID);
        footer.addView(like);

        Comments comments = new Comments(context);
        comments.setId(COMMENT_ID);
        footer.addView(comments);

        // The link takes the rest of the footer and only shows when older comments can be loaded.
        TextView loadMore = new TextView(context);
        loadMore.setId(LOADMORE_ID);
        // Zero width with weight 1 lets the link take whatever the like and comment counters
        // leave, and right gravity pushes its text against the spinner.
        loadMore.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        loadMore.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        loadMore.setPadding(0, scaler.scale(8f), 0, scaler.scale(8f));
        loadMore.setTextColor(Colors.TXT_LINK_FONT_COLOR);
        // The label comes from StringsResource under the key SocialBarMoreCommentsButton.
        loadMore.setText(StringsResource.getInstance().get("SocialBarMoreCommentsButton"));
        loadMore.setVisibility(GONE);
        footer.addView(loadMore);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setId(PROGRESSBAR_ID);
        // The spinner is a 24-unit indeterminate spinner at the right end of the footer, hidden
        // until shown.
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(scaler.scale(24f), scaler.scale(24f)));
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        footer.addView(progressBar);
    }

    private ImageView image(int id, RelativeLayout.LayoutParams params) {
        // Centre-crop fills the given box and cuts off whatever overflows; the caller adds the
        // view to its parent.
        ImageView imageView = new ImageView(getContext());
        imageView.setId(id);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    private TextView text(int id, RelativeLayout.LayoutParams params, int color, int size) {
        TextView textView = new TextView(getContext());
        textView.setId(id);
        textView.setLayoutParams(params);
        textView.setTextColor(color);
        // The size goes through setTextSize's default unit, scaled pixels, so the 12 used above
        // means 12 sp.
        textView.setTextSize(size);
        return textView;
    }
}
