/*
 * Builds the menu panel as a fixed title bar above a scrolling column. The column holds a user
 * frame and then four navigation rows. The user frame holds either a login header or a row for the
 * signed-in user. That row fills in only after two chained asynchronous loads, the user first and
 * then their avatar. An entity-change observer calls showUser again after every session change,
 * and showUser rebuilds the frame only when the signed-in guid differs from the one shown. Tapping
 * a row builds that row's screen and hands it to the Layer.
 */
package com.peldelix.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.components.LoginHeader;
import com.peldelix.sdk.UI.components.MenuRow;
import com.peldelix.sdk.observers.EntityChangedObserver;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operations.GetImage;
import com.peldelix.sdk.operations.GetUser;
import com.peldelix.sdk.resources.Entity;
import com.peldelix.sdk.strings.StringsResource;
import com.peldelix.sdk.strings.languages.Language;

/**
 * The social bar's menu panel: the signed-in user, or the login header when there is none, above
 * one row per screen of the bar. A row replaces the bar's stack with its screen.
 */
@SuppressLint("ViewConstructor")
public class Menu extends ContentView {

    // Placeholder icons: plain 16x16 squares in blue, orange, yellow and grey.
    private static final String ICON_ACTIVITY = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mNwXPqeJMQwqmFUw/DVAACnE9UQ566LwgAAAABJRU5ErkJggg==";
    private static final String ICON_LEADERBOARDS = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mP4X69FEmIY1TCqYfhqAAA+JqgQCTMcWQAAAABJRU5ErkJggg==";
    private static final String ICON_ACHIEVEMENTS = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mP4f8CHJMQwqmFUw/DVAAC8/wsfW7hjgQAAAABJRU5ErkJggg==";
    private static final String ICON_SETTINGS = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOYt2wTSYhhVMOohuGrAQDMEPYQ+NGY4wAAAABJRU5ErkJggg==";

    /**
     * Added to the scrolling column before any row, so it always sits above the menu rows.
     * showUser clears and refills only this frame, so the rows are never touched.
     */
    private LinearLayout userFrame;
    /**
     * The guid of the user shown, null while the login header is shown.
     */
    private String userGuid;

    public Menu(Context context) {
        super(context);

        setBackgroundColor(Colors.SDK_DEFAULT_BG_COLOR);

        TextView bar = new TextView(context);
        bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(48)));
        bar.setGravity(Colors.ELEMENT_TOPBAR_ALIGNMENT);
        bar.setBackgroundColor(Colors.ELEMENT_TOPBAR_BG_COLOR);
        bar.setTextColor(Colors.ELEMENT_TOPBAR_FONT_COLOR);
        bar.setTextSize(Colors.ELEMENT_TOPBAR_FONT_SIZE);
        bar.setText(StringsResource.getInstance().get(Language.MENU_TITLE));
        addStaticView(bar);

        userFrame = new LinearLayout(context);
        userFrame.setOrientation(LinearLayout.VERTICAL);
        addScrollingView(userFrame);

        // The rows appear in call order, below the user frame. Each key is also what open matches
        // to pick the screen.
        addRow(Language.MENU_ITEM_ACTIVITY, ICON_ACTIVITY);
        addRow(Language.MENU_ITEM_LEADERBOARDS, ICON_LEADERBOARDS);
        addRow(Language.MENU_ITEM_ACHIEVEMENTS, ICON_ACHIEVEMENTS);
        addRow(Language.MENU_ITEM_SETTINGS, ICON_SETTINGS);

        // Runs once before the observer exists, so the frame is filled right away rather than only
        // after the first session change.
        showUser();
        // Logging out clears the session rather than the user alone, so every change is checked.
        entityChangedObserver = new EntityChangedObserver(true) {
            @Override
            protected void onEntityChanged(Session.Entity.Type type, Session.Entity before, Session.Entity after) {
                // Runs for every entity type, not only the user. showUser returns early when the
                // guid is unchanged, so other changes cost only a session lookup.
                showUser();
            }
        };
    }

    /**
     * The key serves two purposes: it looks up the row's label and identifies the row in open. It
     * is final so the click listener can capture it.
     */
    private void addRow(final String key, String icon) {
        MenuRow row = new MenuRow(getContext());
        ((TextView) row.findViewById(101)).setText(StringsResource.getInstance().get(key));
        // The icon strings are base64 PNG data, decoded to bytes and then to a bitmap for the
        // row's icon.
        byte[] bytes = Base64.decode(icon, Base64.DEFAULT);
        ((ImageView) row.findViewById(102)).setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(key);
            }
        });
        addScrollingView(row);
    }

    /**
     * Maps a row key to a new screen instance on each tap.
     */
    private void open(String key) {
        Context context = getContext();
        ContentView view;
        // Keys are matched in row order. Any key other than the first three, not only the settings
        // key, falls through to Settings.
        if (Language.MENU_ITEM_ACTIVITY.equals(key)) {
            view = new Discussions(context);
        } else if (Language.MENU_ITEM_LEADERBOARDS.equals(key)) {
            view = new Leaderboards(context);
        } else if (Language.MENU_ITEM_ACHIEVEMENTS.equals(key)) {
            view = new Achievements(context);
        } else {
            view = new Settings(context);
        }
        Layer.getInstance().clearStackandAddView(view);
    }

    /**
     * Rebuilds the top of the menu when the signed-in user is not the one shown. The user's row is
     * filled in once the user has been loaded.
     */
    private void showUser() {
        // The guid is null when the session holds no user, which selects the login header below.
        String guid = session.has(Session.Entity.Type.USER) ? session.get(Session.Entity.Type.USER).getGuid() : null;
        // The child count check makes the first call build the frame even though both guids start
        // as null. For example, at construction with no user, guid and userGuid are both null, but
        // the frame is empty, so the login header is still added. TextUtils.equals treats two
        // nulls as equal.
        if (userFrame.getChildCount() > 0 && TextUtils.equals(guid, userGuid)) {
            return;
        }
        // Recorded before the asynchronous load, so a repeat change to the same user does not
        // start a second load.
        userGuid = guid;
        userFrame.removeAllViews();

        if (guid == null) {
            userFrame.addView(new LoginHeader(getContext()));
        } else {
            // The row is added empty at once. Its name, avatar and click action are filled in by
            // the callbacks below, which is why these locals are final.
            final MenuRow row = new MenuRow(getContext());
            row.setBackgroundColor(Colors.ELEMENT_USER_BOX_BG_COLOR);
            final TextView name = (TextView) row.findViewById(101);
            name.setTextColor(Colors.TXT_USER_BOX_TITLE_FONT_COLOR);
            final ImageView avatar = (ImageView) row.findViewById(102);
            userFrame.addView(row);

            GetUser getUser = new GetUser();
            getUser.guid = guid;
            getUser.setObserver(new OperationObserver(true) {
                @Override
                protected void onSuccess(OperationBase operationBase) {
                    final Entity user = ((GetUser) operationBase).user;
                    name.setText(user.getEntityBasic().getDisplayName());
                    // The row gets its click listener only after the user has loaded, so the
                    // profile always opens with the loaded entity.
                    row.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Layer.getInstance().clearStackandAddView(new UserProfile(getContext(), user));
                        }
                    });

                    // Chained inside the user callback because the avatar URL comes from the
                    // loaded user.
                    GetImage getImage = new GetImage();
                    getImage.url = user.getEntityBasic().getAvatar();
                    getImage.setObserver(new OperationObserver(true) {
                        @Override
                        protected void onSuccess(OperationBase operationBase) {
                            avatar.setImageBitmap(((GetImage) operationBase).bitmap);
                        }

                        @Override
                        protected void onFailure(OperationBase operationBase) {
                            // The row keeps its empty icon.
                        }
                    });
                    operationHandler.sendOperation(getImage);
                }

                @Override
                protected void onFailure(OperationBase operationBase) {
                    // The row stays blank until the user changes again.
                }
            });
            operationHandler.sendOperation(getUser);
        }
    }
}
