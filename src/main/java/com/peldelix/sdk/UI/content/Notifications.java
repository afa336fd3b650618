/*
 * Shows the latest notifications in a list below a tappable title bar, with a placeholder panel
 * when the list is empty. Each time the panel itself becomes visible, refresh requests up to COUNT
 * notifications, showing the loading state meanwhile. It swaps in a new adapter on success. On
 * failure the previous contents stay.
 */
package com.peldelix.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.components.EmptyView;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operations.GetNotifications;
import com.peldelix.sdk.strings.StringsResource;
import com.peldelix.sdk.strings.languages.Language;

/**
 * The social bar's notifications panel: the newest notifications, loaded each time the panel
 * slides in, with a placeholder while there are none. Tapping the header slides the panel out.
 */
@SuppressLint("ViewConstructor")
public class Notifications extends ContentView {

    /**
     * The most notifications requested per load.
     */
    private static final int COUNT = 20;

    private ListView list;

    public Notifications(Context context) {
        super(context);

        setBackgroundColor(Colors.SDK_DEFAULT_BG_COLOR);

        TextView bar = new TextView(context);
        bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(48)));
        bar.setGravity(Colors.ELEMENT_TOPBAR_ALIGNMENT);
        bar.setBackgroundColor(Colors.ELEMENT_TOPBAR_BG_COLOR);
        bar.setTextColor(Colors.ELEMENT_TOPBAR_FONT_COLOR);
        bar.setTextSize(Colors.ELEMENT_TOPBAR_FONT_SIZE);
        // The title is followed by a right-pointing angle mark. Tapping the bar slides the panel
        // away.
        bar.setText(StringsResource.getInstance().get(Language.NOTIFICATION_TITLE) + "  \u203a");
        bar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Layer.animateNotificationsOut();
            }
        });
        addStaticView(bar);

        list = new ListView(context);
        // A zero height with weight 1 makes the list fill the space under the bar. The empty view
        // uses the same parameters so it takes the same space.
        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        list.setCacheColorHint(Color.TRANSPARENT);
        addStaticView(list);

        EmptyView emptyView = new EmptyView(context);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        emptyView.setEmptyTitle(StringsResource.getInstance().get(Language.NOTIFICATION_PLACEHOLDER_TITLE));
        emptyView.setEmptyText(StringsResource.getInstance().get(Language.NOTIFICATION_PLACEHOLDER_MESSAGE));
        addStaticView(emptyView);
        // The ListView shows the empty view instead of itself while it has no adapter or an empty
        // one, so the placeholder appears before the first load as well.
        list.setEmptyView(emptyView);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes of ancestors also arrive here. Checking the changed view limits
        // reloads to the panel's own visibility changes.
        if (changedView == this && visibility == VISIBLE) {
            refresh();
        }
    }

    private void refresh() {
        // Both callbacks clear the loading state, so it cannot stay on after a reply.
        setLoading(true);
        GetNotifications getNotifications = new GetNotifications(null, false, COUNT);
        getNotifications.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operationBase) {
                setLoading(false);
                // Replacing the adapter discards the earlier list rather than merging into it.
                list.setAdapter(new NotificationAdapter(getContext(), ((GetNotifications) operationBase).notifications, Notifications.this));
            }

            @Override
            protected void onFailure(OperationBase operationBase) {
                setLoading(false);
            }
        });
        operationHandler.sendOperation(getNotifications);
    }
}
