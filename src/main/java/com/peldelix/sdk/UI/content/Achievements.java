/*
 * A scrollable achievements list that fetches entries with a GetAchievements operation and
 * rebuilds its rows from each response, with a login header above it that is visible only while
 * the session has no user. refresh() empties the list, shows a spinner and sends the operation.
 * The observer then replaces the spinner with one row per achievement on success, or leaves the
 * list empty on failure. An entity observer calls refresh() again whenever the USER entity
 * changes, so signing in or out reloads the list and each entry's progress.
 */
package com.peldelix.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.components.LoginHeader;
import com.peldelix.sdk.observers.EntityChangedObserver;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operations.GetAchievements;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.resources.Achievement;
import com.peldelix.sdk.resources.AchievementBasic;
import com.peldelix.sdk.resources.AchievementProgress;

@SuppressLint("ViewConstructor")
public class Achievements extends ContentView {

    /**
     * A static header whose visibility refresh() sets from whether the session holds a user.
     */
    private LoginHeader login;
    /**
     * The constructor creates this spinner once, and each refresh re-adds it to the emptied
     * scrolling area.
     */
    private ProgressBar loading;

    public Achievements(Context context) {
        super(context);

        setTitle("Achievements");

        login = new LoginHeader(getContext());
        login.setVisibility(GONE);
        addStaticView(login);

        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(scale(48), scale(48));
        linearLayoutParams.gravity = Gravity.CENTER;

        loading = new ProgressBar(getContext());
        loading.setLayoutParams(linearLayoutParams);
        loading.setIndeterminate(true);

        // This first load runs during construction; every later reload comes from the entity
        // observer below.
        refresh();

        // Changes to entity types other than USER are ignored, so they never trigger a reload.
        entityChangedObserver = new EntityChangedObserver(true) {
            @Override
            public void onEntityChanged(Session.Entity.Type entityType, Session.Entity before, Session.Entity after) {
                if (entityType == Session.Entity.Type.USER)
                    refresh();
            }
        };
    }

    private void refresh() {
        login.setVisibility(session.has(Session.Entity.Type.USER)
                ? GONE : VISIBLE);

        // Clearing first also detaches the spinner left by an unfinished earlier refresh, since
        // Android throws if a view that already has a parent is added again.
        scrollingContent.removeAllViews();
        addScrollingView(loading);

        GetAchievements getAchievements = new GetAchievements();

        getAchievements.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                // This removes the spinner before the result rows are added.
                scrollingContent.removeAllViews();

                GetAchievements getAchievements =
                        (GetAchievements) operation;

                ResourceFactory<Achievement> achievements =
                        getAchievements.achievements;
                int length = achievements.size();

                for (int i = 0; i < length; i++) {
                    Achievement achievementResource =
                            achievements.get(i);
                    AchievementBasic achievementBasic =
                            achievementResource.getBasic();
                    AchievementProgress progress =
                            achievementResource.getMyProgress();

                    com.peldelix.sdk.UI.components.Achievement achievement =
                            new com.peldelix.sdk.UI.components.Achievement(getContext());
                    // Rows alternate colours by index: 0, 2, 4… get the light grey-blue and 1, 3,
                    // 5… get white.
                    achievement.setBackgroundColor(i % 2 == 0 ? 0xFFEAEDF1 : 0xFFffffff);
                    achievement.setName(achievementBasic.getName());
                    achievement.setDescription(achievementBasic.getDescription());
                    achievement.setBadge(achievementBasic.getUrlBadge());
                    // A row is drawn locked only when progress data exists and is not unlocked, so
                    // a null progress shows the entry unlocked.
                    achievement.setLocked(progress != null && !progress.isUnlocked());

                    addScrollingView(achievement);
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                // On failure the spinner is removed and no message is shown, which leaves the list
                // empty.
                scrollingContent.removeAllViews();
            }
        });

        // The observer was attached before sending, so the response always has a handler.
        operationHandler.sendOperation(getAchievements);
    }
}
