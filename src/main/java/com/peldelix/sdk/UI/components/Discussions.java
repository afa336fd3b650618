package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.content.DiscussionAdapter;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.GetDiscussions;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.resources.Entity;
import com.peldelix.sdk.strings.StringsResource;

/**
 * One tab of the activity feed: the discussions of list ALL, YOU or TRENDING (GetDiscussions),
 * newest first. Pulling down loads newer ones to the top, dragging up at the bottom loads older
 * ones to the end. An empty view in the tab's container stands in for the list while it has
 * nothing to show.
 */
public class Discussions extends RefreshableListView {

    /**
     * Page size of refresh().
     */
    private static final int COUNT = 15;
    /**
     * One list per list id; a newer Discussions for the same id replaces the older one here. The
     * map is static, so an entry stays until another list with that id is created.
     */
    private static SparseArray<Discussions> lists = new SparseArray<Discussions>();

    private int listId;
    private ResourceFactory<Entity> activities = new ResourceFactory<Entity>(Entity.class);
    private DiscussionAdapter adapter;
    private EmptyView emptyView;

    public Discussions(Context context, ContentView owner, int listId, LinearLayout container) {
        super(context);
        this.listId = listId;
        // The list is registered before the first load, so getLists() finds it while that load is
        // still pending.
        lists.put(listId, this);

        adapter = new DiscussionAdapter(context, activities, owner);
        setAdapter(adapter);

        emptyView = new EmptyView(context);
        container.addView(emptyView);

        refresh();
    }

    /**
     * The latest list created for each list id (GetDiscussions.ALL, YOU, TRENDING).
     */
    public static SparseArray<Discussions> getLists() {
        return lists;
    }

    /**
     * Replaces the list with the latest page.
     */
    public void refresh() {
        load(null, false, COUNT);
    }

    /**
     * Loads count discussions newer than the first one shown or older than the last one; an empty
     * list loads the latest page instead. Newer discussions found are reported to the listener.
     */
    public void loadMore(boolean newer, int count) {
        if (activities.size() == 0) {
            load(null, false, count);
        } else {
            // The anchor is the newest shown discussion for newer loads and the oldest for older
            // ones. For example, with 20 shown, an older load continues after the one at index 19.
            load(activities.get(newer ? 0 : activities.size() - 1).getActivityBasic().getGuid(), newer, count);
        }
    }

    private void load(final String anchorID, final boolean newer, int count) {
        GetDiscussions getDiscussions = new GetDiscussions(listId, anchorID, newer, count);
        getDiscussions.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                ResourceFactory<Entity> page = ((GetDiscussions) operation).activities;
                // A null anchor means a full reload, so the old items are cleared rather than kept
                // around the new page.
                if (anchorID == null) {
                    activities.clear();
                    activities.append(page);
                } else if (newer) {
                    activities.prepend(page);
                } else {
                    activities.append(page);
                }
                adapter.notifyDataSetChanged();
                requestComplete();
                // Runs after the page is merged, so the empty view reflects the new size,
                // including a reload that came back empty.
                showEmpty("SocialBarNoActivitiesTitle", "SocialBarNoActivitiesMessage");
                // Only a pull for newer discussions that found some reports a count. Full reloads
                // and older pages report nothing.
                if (anchorID != null && newer && page.size() > 0) {
                    getOnRefreshListener().onAutoRefreshComplete(page.size());
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                requestComplete();
                // The shown items are kept on failure. The connection-lost texts appear only if
                // the list had nothing to begin with.
                showEmpty("SocialBarConnectionLostTitle", "SocialBarConnectionLostMessage");
            }
        });
        OperationHandler.getInstance().sendOperation(getDiscussions);
    }

    /**
     * Shows the empty view with the given texts in place of the list when the list has no items.
     */
    private void showEmpty(String title, String text) {
        boolean empty = activities.size() == 0;
        emptyView.setEmptyTitle(StringsResource.getInstance().get(title));
        emptyView.setEmptyText(StringsResource.getInstance().get(text));
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
