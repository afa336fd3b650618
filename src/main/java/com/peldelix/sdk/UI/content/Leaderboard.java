package com.peldelix.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.components.LoginHeader;
import com.peldelix.sdk.UI.components.MyScore;
import com.peldelix.sdk.UI.components.SegmentedControl;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.UI.notifications.ErrorNotification;
import com.peldelix.sdk.observers.EntityChangedObserver;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operations.GetAuthenticatedUser;
import com.peldelix.sdk.operations.GetLeaderboard;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.resources.Entity;
import com.peldelix.sdk.resources.EntityBasic;
import com.peldelix.sdk.resources.LeaderboardBasic;
import com.peldelix.sdk.resources.Score;
import com.peldelix.sdk.strings.StringsResource;
import com.peldelix.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A component that shows a leaderboard
 */
@SuppressLint("ViewConstructor")
public class Leaderboard extends ContentView {

    /**
     * Ids passed to SegmentedControl. The listener switches on these values, so they must match
     * the ids registered in addButton.
     */
    private static final int BUTTON_WORLD = 1;
    private static final int BUTTON_FOLLOWING = 2;

    /**
     * Path appended to the leaderboard request: the developer id alone for World, or with
     * "/following" or "/others". The endsWith checks throughout depend on this format.
     */
    private String suffix;
    private String devIdString;
    /**
     * Set after the first successful load so the title is applied only once.
     */
    private boolean titleSet = false;

    private MyScore myScore;
    private SegmentedControl segmentedControl;
    private ProgressBar loading;
    private LinearLayout login;
    private LinearLayout empty;

    public Leaderboard(Context context, final String devIdString) {
        super(context);

        this.devIdString = devIdString;

        // login header
        login = new LoginHeader(this.getContext());
        login.setVisibility(GONE);
        login.setGravity(Gravity.CENTER);
        this.addStaticView(login);

        // empty view
        this.empty = new LinearLayout(this.getContext());
        this.empty.setVisibility(GONE);
        // RelativeLayout params, because scrolling views are added to a RelativeLayout-based
        // container.
        this.empty.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addScrollingView(empty);

        // empty view image
        LinearLayout.LayoutParams lpe = new LinearLayout.LayoutParams(scale(48), scale(48));
        lpe.setMargins(scale(8), 0, 0, 0);
        ImageView image = new ImageView(this.getContext());
        String icon = "iVBORw0KGgoAAAANSUhEUgAAAKgAAACWCAYAAABKO8NpAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYmwAAGJsBSXWDlAAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNui8sowAAAAWdEVYdENyZWF0aW9uIFRpbWUAMTAvMDQvMTPdBxBSAAAP60lEQVR4nO2de9SVVZ3HPxxQUNTQUNMs7WflBSlwGHOsUPEWAS6d6Y5rpkxNV17KxpqLtCprVVpRWWFZmiIZNRNokBccHS27UAYsRSDiN7ZWNON1gTdwCt7+2PvF4+s573me5+zbc87+rPWul/Whh72/D3zf/exn79/+/UYMDAzQi6jqXsBU4EjgUOAQYF9gN2CsvewZ4GngYWAdsBb4LXCPiDwRWnPmxYzoJYOq6kHAbOB0YDLQqNjUdmAFsAhYICIPudCXKU/tDaqqI4DpwCXAscAIx10MAHcDVwC3iEi9/8FqRq0NqqozgcuASYG6XAnMEZElgfrre2ppUFV9FXAlMCOShKXABSLyP5H67xuqztGioapnAauJZ05s36utloxHajOCquoOwLcwL0EpsQA4R0SejS2kF6mFQVV1b2AJcFRsLW1YDswUkUdjC+k1kjeoqh4A3IFZx0yZdcCJIvLH2EJ6iaQNakfOn5K+OQdZB7w5j6TuSPYlyc45l1Afc4LRusRqzzggWYNiXohSnXMOx1EY7RkHJGlQu3yT2tt6GWbnJSg3JDcHtYvwq4FdYmvpki3AhLyY3x0pjqBXUn9zgrmHK2OLqDtJGdTurcfcIXLNDHtPmYok84i3UUm/JVzgRyhWAkfmKKhqpDSCTqf3zAnmnqbHFlFXUjLoJbEFeKSX780rSTzibSS84j7YOBUGAMmR+eVJZQSdTe+aE8y91XldNxqpGPT02AIC0A/36Jzoj3h7+vJR0vll8cV2YO98WrQcKZhiKmno8E0Dc6+ZEqRgjDoGhFSln+7VCSkYdEJsAQHpp3t1QgoGPTi2gID00706YVRsAZh0NP1C9HtV1ZcApwDTgInAa4C9gJHANuAJYD1wP3AncJuIbI6jNo23+O309hpoMwMiEuWppapHARcDpwGjS/zV54DFwJdEZLkPbcORgkHjb2WFpREycERVDwa+DLiIqloCfEhENjhoqxBR56A2ginjCVU9F3gAN+bEtvOAbTcIKYyg+RHvGFUdCVwNvM9jN9cCZ4vINo99JPEW/3hsAQHxfq/WnIvwa05s+4tsf95IwaAPxxYQkBD3ejUwK0A/2H6u9tlBCgYNNuFOAK/3aueGvkfOobzP55w0BYOuji0gIN7u1b6tz/XVfgfm2v6dk4JBg6+tRcTnvX4ZGOOx/eEYY/t3TgoGvQcTitbrbMfcq3PsInzs06MzrQ6nRDeojY9cEVtHAFZ4jAW92FO7ZXGuI7pBLYtiCwiAl3u0e+un+Wi7AqdZPc5IxaALMAfLepUBzD364BTK7a37ZDRGjzOSMKg97Xh3bB0eudvjic5pntqtilM9SRjUckVsAR7xeW8TPbZdBad6UjLoLZg0Mb3GSsy9+eI1HtuuglM9yRjUhqDNia3DA3M8h9ft5bHtKjjVk4xBAWwFt6WxdThkqc+qdDZc0WuwRgVGqqozXyVlUMsFmOSvdWcL5l68YUdmr+FuFdgmIs42XpIzqM1IfGFsHQ64MFB25dQSQTjVk5xBAUTk2/hbNwzBAnsPIVgfqJ+iONWTpEEt51DPQJLlGO2huD9gX0VwqidZg9ralzMxxbHqwjpMScSQdTvvDNhXEZzqSdagALZi24nUw6SDpRBDV5m7DXM0OAWew+hxRtIGBbC1L99M2o/75ZgSiMHrdNqkCotD99uGxa6TPCRvUNgxkh5Pmi9OC4DjI9fn/FLEvptxriP6seOy2ApuXyV+LaUtmKWkUG/rw6KqPyZu0PISEXF+WK8WI2gz1hATiLvjtBRTRS4Jc1o+BGyN1PdW279zajeCNmOLZF1GuPI1KzF76962L7vBnq6cF6Hr80TkKh8N19qgsGM/ejqm1MuxuM9SMoCJVb0CuCX1glyqeg1hjx5fKyJn+mq89gZtxpazmY0pWDCZ6lOY7ZhzUoswu0IPudAXgqbMIiGSN/wYON1n+pueMmgztjjDVOBI4FDgEEx+zt2AsfayZ4CnMRk/1gFrMeUY76lzsYNeys3UswYdjsGseqk/rrvFzknn4va8/Fbgw77mnEPpS4P2E3XPD5oN2ifkDMuZWpBz1Gdqiao2XEbCuyIbNFMZVR0FHCQiv/fVR7Jbnao6TlUPia2jCqq6X6R+j1PVzwfs8oPAelW9TVVn+ag5kNwIqqoTgIswC+5/BCaKyP/HVVUOVd0IrAG+gjnZ6fXRqaonAZ8B/hbYJCJ7+uzP9rkfZu1496YfrwQ+CdzkagkvGYOq6hTgE8CMIR99TEQuD6+oGqq6My8MIF4DXA7cICJ/cdzX4cAXMFu9zezjO/xPVW8E3tXm43uBD4rIqm77iW5QVT0U+DTwD20ueQo4PEYwcBXstGRti482AJcCC7sdXezc72PAx4GdW1xysogs66aPDv2/Dfhhh8u2YTYJ5ohI5SiraHNQVX2Zqn4HU8ennTnBPEKuDKPKCYe2+fnBwI3Ar1X1TVUbV1UBfoH5pW5lTvBYVVlVDwC+VeDSkcA/A8tV9Yiq/QU3qKo27BbcWuBMimXGOE1V/96vMme0M+ggfwP8VFXnq+o+ZRpW1RnAfcCUDpceU6bdEv03gOuBMnPciRiTvrtKn0ENal+AfoaJWSyb6PQbqvpS96qcUzQ29Qxgnaq+t0Tb/waMK3DdNFX1ceLgk5ijN2XZBfieql5W9k0/iEFVdYSqXoJ5y/u7is3sS5xg3LJMLnHtOOBaVb254Gj68YLtjgFOLqGjI6r6dswcuhsuxQw0hU0aoizfPsBPMG+y3Zb/fruqvqd7VX5Q1T0xYX1lmQWssstFbRGR/6J4ot8zKuhoiaoeA1znqLlzgeuLmtSrQVX1eMyo+RaHzc7zVZPHAVWfDgAvA25V1Tkd/vMuK9je6ar68i70AKCqEzEDjMspwxkUrOnkzaCq+gFgGeB6V2UP4Pt2vTE1qszPmmkAnwIWq+purS6wo2iRRL8jgQ93I0ZVJ2ECRpwWRrBcZKd9w+LcoPYt/QrgKvzlrpwCfNFT293gat53KuZN/4A2nxe99/NV9bVVBKjqNMx0YnyVv1+Qz6nqicNd4NSgqror8B+Y9S/fnF/yDdgrqvoK4HUOm5wE/FJVD2vx2UJgY4E2RgPXlX3aqOoFwK2Yp5VPGsCNw/wiujOojTNcgjmwFoqrfFQ3q4iPWkUvx4ykb2j+oYj8GfhGwTaOxph0p04XquoBqnozJjFGx+sdMR64pt2824lBrTlvp/s5WFlGAzfb05yxabcv3S0vBW4falLgGqDo3v67gDtUtWWBA1XdV1U/h9k8CVXKu5mTaHPAr+u9ePtYX4an3YuCrAGOEZFNMTq38zzfGfieBI4TkR1lI1X1Jsx8tSjbMNnnfmXbG48ZYY8jfq77TcCrReTx5h92NYLauc1i4poT4DDgFvvLEoMPBOhjD8xI2ryVWnZtciTwVsyO0Fzg34ETiG9OMJsWL9qIqDyC2jnDDUBKC+d3AdNFJFi+TFXdHRO36vuFYpA/AG8QkYdVdTTwSMC+ffNn4LDmU6PdjKCfIC1zgpkDLw48kl5IWIMcCCxR1V3tL+J/BuzbNzsxpGJyJYOq6jsovi8cmrcAS11X3W2FzV7ScbHZA1OAwcx6qSSvdcWZqrpj7bW0QW1E0jVOJbnnOOAuVd3fcz+X42eXpQjvVtWLMS+oIXPi+2YMJgwTKGlQVR2LWYgf2+naBJiMCQ4uE11UGFU9GXi/j7ZL8HnMgv4dkXW45p8G/1B2BJ1L54DclNgf+LmNC3CG3TW6wWWbFRmFidJPOX9/FQ5X1SOhhEFV9VTgbG+S/DEGs+O0UFX37rYxVR2Hie7pui1HHEicxXXfnAoFl5lsJPtqTNBwnXkC+Cgm6Wrpo8B25PwJUPmMTaYwvxKRo4sa9NvEn2+5ZA0mrO0HRY1qVy6+jt/onszzbAf26mhQVX0j5hxRL7IRmI/JSLzCBmHswC5VTccUCBi6F57xzwnDGtSe4vsN5c7Z1JXngAeB/8W8fOyH2ULt9phKpjof7fSP/4/0hznBREZNpn/utw5MaDuC2n3e9cArgkrKZJ7nruGWmc4jmzMTl1e2HEFtGN1DuD/wlsmUYXO7EfS9ZHNm4rPbi0ZQG+f5IPXa0sz0KK1G0JPI5sykwUArg54bXEYm05oNL3jE2zxKG8mL05k0mDd0BJ1NNmcmDQaArw016DtjKMlkWjBPRB7cYVBVfSU5ICKTBr/Epk9qHkF7Meg1Uz/uA2aJyBZ4oUFdVMPNZLrhWmCqiDw2+IMRAwMDg1ubm3CbpDSTKcr/AeeKyE1DPxgcQY8imzMTns3AvwLSypzw/JLS1GCSMhlz5GYecJ2IPDnchYMGzW/vGd9sxBytWQjcW7Ta3qBBU0kCm+kdtgA/x+S4Xwb8pkoJyBEbNmwYD3gtPJrpeZ7E5EddhVkmug9Y5aJK9ShMqbpMf/Aw5o15D/u1O+3rfT6DSYe4qenrMcyhwj9hUk7+AVgnIo/4EjwKeLWvxjPJsUpETmn3oaqOcl0yvFsaZIP2E8MWQEvNnGAMemBsEZlg1O4QZANTgi/TH+zcnBy2DjTIh+P6jVI16mPTIF6G4EwcitSbT4YGvVMhIlOMWg1IDXKQSL8xOraAMnitF59JkuFq0SdHNmj/UbsRdGtsEZmgbI4toAwNzH5qpn+o1f93A1jR8apMr/As8LvYIsrQAG6NLSITjGUp7rcPRwMT5fx0bCGZIMyPLaAsDXsm5DuxhWS8o0DLg2kpM7jM9GlMQGqmd/mXuj3ewRrUHpS/MLKWjD8Wi8gPY4uowo6FehGZT/pltjPlUeCs2CKqMnQn6TzMKbxMb/AYMFNEHo8tpCovMKg9hTeL3qs/3o88AkwTkTWxhXTDi/biReRZYAZwfXg5GUesA44WkftjC+mWTrU6zwe+SPujqZn0+AFwlog8FVuIC4pUOz4CuAF4fRBFmapsBi4SketiC3FJx3A7EXkAmAJ8BOiJ38oeZD5wSK+ZEwqMoM3YKiCXYkrV7ORLVKYwd2EW4JfHFuKLUgYdxOaz/whwNvnISAxuAz4rInfHFuKbSgYdRFXHYep6ngMc5khTpjWbge8C36z70lEZujLoILa+57EYo54KjO260QyYWkH3Ynb4FtolwL7CiUGbUdVdgBOBd2DMmo81l2M78N+YMMgficif4sqJi3ODNqOqozHpxU/CmHYSNTtVGIiNmCSvdwC3i0jO12rxatCh2LxAJwBvwmR1nkR/bgKsB5YDvwDu7Kc5ZVmCGnQodoSdhDHrZOAI4HB6Zw67Dfg98CCwEvg1sLzOwRuhiWrQVtgXrgOBCZi69a8CDrJfQnrLWtsw2YYVeMh+/Q5jyrUu0mD3M8kZtBN2s2A/TNrI8cD+9vvewJ6YtNZDvwDG0D5pwXae3yXbav/8FCb3+mbMma3HMemzH7XfH7HfN9YxUr0u/BW/SkorDcvjRQAAAABJRU5ErkJggg==";
        // The PNG is decoded once per use. Base64 flag 0 is DEFAULT, which accepts the unwrapped
        // string above.
        image.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decode(icon, 0), 0, Base64.decode(icon, 0).length));
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image.setLayoutParams(lpe);
        this.empty.addView(image);

        // empty view text
        LinearLayout.LayoutParams lpet = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text = new TextView(this.getContext());
        text.setLayoutParams(lpet);
        // The string is parsed as HTML, so it may carry markup.
        text.setText(Html.fromHtml(StringsResource.getInstance().get("LeaderboardNoFollowers")));
        text.setPadding(scale(8), 0, scale(8), 0);
        text.setTextColor(0xffa1a1a1);
        text.setTextSize(11);
        text.setGravity(Gravity.LEFT);
        this.empty.addView(text);


        // my score
        this.myScore = new MyScore(this.getContext());
        this.myScore.setVisibility(GONE);
        RelativeLayout.LayoutParams lpm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.scale(64));
        // The negative top margin of 66 px scaled, against a height of 64, pulls the view up by
        // slightly more than its own height. This is presumably so it sits above the scrolling
        // list's origin rather than pushing the tabs down.
        lpm.setMargins(0, -this.scale(66), 0, 0);
        this.myScore.setLayoutParams(lpm);
        this.addScrollingView(this.myScore);

        // segmented control
        this.segmentedControl = new SegmentedControl(this.getContext());
        this.segmentedControl.addButton(BUTTON_WORLD, StringsResource.getInstance().get("LeaderboardWorldButton"));
        this.segmentedControl.addButton(BUTTON_FOLLOWING, StringsResource.getInstance().get("LeaderboardFollowingButton"));
        this.segmentedControl.setOnActivatedListener(new SegmentedControl.OnActivatedListener() {
            @Override
            public boolean onActivated(int id, int mode) {
                switch (mode) {
                    case BUTTON_WORLD:
                        // The World board uses the bare developer id as its suffix. Hiding the
                        // empty view here keeps a stale "no followers" message from showing over
                        // world scores.
                        Leaderboard.this.suffix = devIdString;
                        if (Leaderboard.this.empty.getVisibility() == VISIBLE) {
                            Leaderboard.this.empty.setVisibility(GONE);
                        }
                        break;
                    case BUTTON_FOLLOWING:
                        // A signed-in user gets the "following" board; without a user session the
                        // tab shows "others" instead, and refresh() still marks the Following
                        // button active for either suffix.
                        Leaderboard.this.suffix = Leaderboard.this.session.has(Session.Entity.Type.USER) ? devIdString + "/following" : devIdString + "/others";
                        break;
                }
                // Every tab switch starts a new fetch. Returning false from the listener is passed
                // back to SegmentedControl as is.
                Leaderboard.this.refresh();
                return false;
            }
        });
        this.addScrollingView(this.segmentedControl);

        // loading view
        LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(scale(48), scale(48));
        lpl.gravity = Gravity.CENTER;
        this.loading = new ProgressBar(this.getContext());
        this.loading.setLayoutParams(lpl);
        this.loading.setIndeterminate(true);

        // activate
        this.segmentedControl.activate(BUTTON_WORLD, true);

        // observe session
        Session.addEntityChangedObserver(new EntityChangedObserver(true) {
            @Override
            public void onEntityChanged(Session.Entity.Type entityType, Session.Entity oldEntity, Session.Entity newEntity) {
                if (entityType == Session.Entity.Type.USER)
                    Leaderboard.this.refresh();
            }
        });
    }

    /**
     * Fetches and displays leaderboard information
     */
    private void refresh() {

        // handle login header
        this.login.setVisibility((suffix.endsWith("following") || session.has(Session.Entity.Type.USER)) ? GONE : VISIBLE);

        // mark correct button as active
        if (suffix.endsWith("following") || suffix.endsWith("others"))
            this.segmentedControl.activate(BUTTON_FOLLOWING, false);
        else
            this.segmentedControl.activate(BUTTON_WORLD, false);

        // re-add components
        this.scrollingContent.removeAllViews();
        // Clearing the container removes every child, so the four fixed views are added back in
        // this order on every refresh: my score, tabs, empty view, spinner. Score rows are
        // appended after them.
        this.addScrollingView(this.myScore);
        this.addScrollingView(this.segmentedControl);
        this.addScrollingView(this.empty);
        this.addScrollingView(this.loading);

        // create operation
        GetLeaderboard op = new GetLeaderboard();
        op.suffix = suffix;
        op.setObserver(new OperationObserver(true) {

            @Override
            public void onSuccess(OperationBase operation) {
                // The spinner is removed before rows are appended, so it never sits among the
                // scores.
                Leaderboard.this.scrollingContent.removeView(Leaderboard.this.loading);
                Leaderboard.this.scrollingContent.setGravity(Gravity.CENTER_HORIZONTAL);

                // create static references
                Session session = Session.getInstance();

                // create local references
                com.peldelix.sdk.resources.Leaderboard leaderboard = ((GetLeaderboard) operation).leaderboard;
                LeaderboardBasic basic = leaderboard.getLeaderboardBasic();
                Score myScore = leaderboard.getMyScore();
                ResourceFactory<Score> scoresFactory = leaderboard.getScores();

                // set the title
                if (!Leaderboard.this.titleSet) {
                    Leaderboard.this.titleSet = true;
                    Leaderboard.this.setTitle(basic.getName());
                }

                // handle the "my score" view
                if (!myScore.isNull()) {
                    Leaderboard.this.myScore.setRank(myScore.getRank());
                    Leaderboard.this.myScore.setScore(myScore.getValue());
                    Leaderboard.this.myScore.setVisibility(VISIBLE);

                    // set the avatar and display name
                    GetAuthenticatedUser op = new GetAuthenticatedUser();
                    op.setObserver(new OperationObserver(true) {

                        @Override
                        protected void onSuccess(OperationBase operation) {
                            try {
                                JSONObject user = ((GetAuthenticatedUser) operation).user;
                                // The path is data.user.data.avatar. A missing key throws
                                // JSONException, which is only logged, and the header keeps
                                // whatever it showed before.
                                Leaderboard.this.myScore.setAvatar(user.getJSONObject("data").getJSONObject("user").getJSONObject("data").getString("avatar"));
                                Leaderboard.this.myScore.setTag(user.getJSONObject("data").getJSONObject("user").getJSONObject("data").getString("display_name"));
                            } catch (JSONException e) {
                                Log.e("Peldelix", e.getMessage(), e);
                            }
                        }

                        @Override
                        protected void onFailure(OperationBase operation) {

                        }
                    });
                    Leaderboard.this.operationHandler.sendOperation(op);

                } else
                    Leaderboard.this.myScore.setVisibility(GONE);

                // show the empty view when the "following" leaderboard has no scores
                if (scoresFactory.size() == 0 && Leaderboard.this.suffix.endsWith("following")) {
                    Leaderboard.this.empty.setVisibility(VISIBLE);

                    // if the "following" leaderboard is empty, try fetching the "others" leaderboard
                    GetLeaderboard op = new GetLeaderboard();
                    op.suffix = Leaderboard.this.devIdString + "/others";
                    op.setObserver(new OperationObserver(true) {

                        @Override
                        protected void onSuccess(OperationBase operation) {

                            // create local references
                            com.peldelix.sdk.resources.Leaderboard leaderboard = ((GetLeaderboard) operation).leaderboard;
                            ResourceFactory<Score> scoresFactory = leaderboard.getScores();

                            // iterate through scores
                            int size = scoresFactory.size();
                            for (int i = 0; i < size; i++) {
                                Score resource = scoresFactory.get(i);
                                Entity user = resource.getUser();
                                EntityBasic entityBasic = user.getEntityBasic();

                                // create leaderboard score view and set properties
                                com.peldelix.sdk.UI.components.Score score = new com.peldelix.sdk.UI.components.Score(Leaderboard.this.getContext());
                                score.setEntity(user);
                                score.setAvatar(user, Leaderboard.this);
                                score.setTag(entityBasic.getDisplayName());
                                score.setScore(resource.getValue());
                                // The fallback list hides the rank, so the numbers don't suggest
                                // the user's own standings.
                                score.hideRank();
                                score.setBackgroundColor(i % 2 == 0 ? 0xfff7f7f7 : 0xffeeeeee);
                                // setEntity is called again after the other setters, the same as
                                // the main-path else branch below, which presumably leaves the
                                // follow button showing for these users.
                                score.setEntity(user);

                                // add score view to container
                                Leaderboard.this.addScrollingView(score);
                            }
                        }

                        @Override
                        protected void onFailure(OperationBase operation) {

                        }
                    });
                    Leaderboard.this.operationHandler.sendOperation(op);
                } else {

                    // iterate through scores
                    int size = scoresFactory.size();
                    for (int i = 0; i < size; i++) {
                        Score resource = scoresFactory.get(i);
                        Entity user = resource.getUser();
                        EntityBasic entityBasic = user.getEntityBasic();

                        // create leaderboard score view
                        com.peldelix.sdk.UI.components.Score score = new com.peldelix.sdk.UI.components.Score(Leaderboard.this.getContext());
                        score.setEntity(user);
                        score.setRank(resource.getRank());
                        score.setAvatar(user, Leaderboard.this);
                        score.setTag(entityBasic.getDisplayName());
                        score.setScore(resource.getValue());
                        // The signed-in user's own row is highlighted in orange with white text.
                        // The match is by guid, so a user with no session never gets a highlighted
                        // row.
                        if (session.has(Session.Entity.Type.USER) && session.get(Session.Entity.Type.USER).getGuid().equals(entityBasic.getGuid())) {
                            score.setBackgroundColor(0xffff7f2a);
                            score.setTextColor(0xffffffff);
                        } else
                            score.setBackgroundColor(i % 2 == 0 ? 0xffeaedf1 : 0xffffffff);

                        // if this is a "following" leaderboard, hide the follow button
                        if (Leaderboard.this.suffix.endsWith("following"))
                            score.follow.setVisibility(GONE);
                        else
                            score.setEntity(user);

                        // add score view to container
                        Leaderboard.this.addScrollingView(score);
                    }
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                // Any failure fetching the main board shows a generic error notification, and the
                // spinner stays in place.
                NotificationManager.getInstance().add(new ErrorNotification("Uh oh!", "There was an error trying to communicate with the Peldelix servers"));
            }
        });
        operationHandler.sendOperation(op);
    }
}
