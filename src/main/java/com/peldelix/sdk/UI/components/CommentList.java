package com.peldelix.sdk.UI.components;

import android.content.Context;

import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.content.CommentAdapter;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.GetComments;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.resources.Entity;

/**
 * Comment thread of one activity. Item 0 is the activity itself and the comments follow it,
 * oldest first; older pages are inserted after item 0 and newer pages appended at the end.
 */
public class CommentList extends LoadMoreListView implements LoadMoreListView.OnRefreshListener {

    /**
     * Item 0 is the activity itself; comments follow from index 1.
     */
    private ResourceFactory<Entity> activities = new ResourceFactory<Entity>(Entity.class);
    private CommentAdapter adapter;

    public CommentList(Context context, ContentView owner, Entity activity) {
        super(context);
        // The activity is in place before the adapter is built, so item 0 exists from the start.
        activities.put(activity);
        adapter = new CommentAdapter(context, activities, this, owner);
        setAdapter(adapter);
        // The adapter's "older comments" link calls back through this listener.
        setOnRefreshListener(this);
        // No comment is shown yet, so this loads the latest page.
        loadMore(false);
    }

    /**
     * Loads a page of comments after the last one shown (newer) or before the first one (older).
     * While no comment is shown there is no anchor, and the latest page is loaded.
     */
    public void loadMore(final boolean newer) {
        // Whether comments are anchored, and which comment is the anchor, are fixed when the
        // request is sent. A page that arrives after other pages is placed by that earlier state.
        final boolean anchored = activities.size() > 1;
        String anchorID = null;
        if (anchored) {
            // Newer pages anchor on the last comment, older ones on item 1, the oldest shown. For
            // example, with five items newer uses item 4.
            anchorID = activities.get(newer ? activities.size() - 1 : 1).getActivityBasic().getGuid();
        }
        GetComments getComments = new GetComments(activities.get(0).getActivityBasic().getGuid(), anchorID, newer);
        getComments.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                // GetComments hands the page over oldest first.
                ResourceFactory<Entity> page = ((GetComments) operation).activities;
                // A first page goes straight after item 0.
                if (newer || !anchored) {
                    activities.append(page);
                } else {
                    // An older page, oldest first, goes in at 1 and so stays in order before the
                    // previously oldest comment.
                    activities.addAtPosition(page, 1);
                }
                adapter.notifyDataSetChanged();
                onRequestComplete();
                onLoadMoreFinished();
            }

            @Override
            protected void onFailure(OperationBase operation) {
                // A failed load leaves the list as it was but still ends the request.
                onRequestComplete();
                onLoadMoreFinished();
            }
        });
        OperationHandler.getInstance().sendOperation(getComments);
    }

    @Override
    public void onLoadNewer() {
        loadMore(true);
    }

    @Override
    public void onLoadMoreClicked() {
        // Loading more and loading older both fetch older comments.
        loadMore(false);
    }

    @Override
    public void onLoadOlder() {
        loadMore(false);
    }

    @Override
    public void onRequestComplete() {
        requestComplete();
    }

    @Override
    public void onLoadMoreFinished() {
        // The adapter hides the header's spinner when it binds the header again.
    }
}
