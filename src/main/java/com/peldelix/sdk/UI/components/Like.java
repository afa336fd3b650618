/*
 * Shows a like control for one Entity: a small icon followed by a count drawn over a fixed
 * background image, with the whole row acting as the toggle. The constructor only builds the
 * views. setResource binds them to an Entity by attaching observers to its LikesSummary and
 * LikeStatus, and these observers rewrite the count text and the icon whenever those objects
 * report a change. A click only calls toggleLike on the bound Entity; the view itself changes only
 * when an observer fires.
 */
package com.peldelix.sdk.UI.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.observers.ResourceChangedObserver;
import com.peldelix.sdk.resources.Entity;
import com.peldelix.sdk.resources.LikeStatus;
import com.peldelix.sdk.resources.LikesSummary;

/**
 * Built only in code; there is no XML-inflation constructor, hence the lint suppression.
 */
@SuppressLint("ViewConstructor")
public class Like extends LinearLayout implements View.OnClickListener {

    /**
     * Set by setResource and dereferenced by onClick, so setResource must run before the view can
     * be clicked.
     */
    private Entity activity;
    private LikesSummary likesSummary;
    private LikeStatus likeStatus;
    /**
     * The observers are kept so that the next setResource can detach them from the objects they
     * were registered on.
     */
    private ResourceChangedObserver likesSummaryChangedObserver;
    private ResourceChangedObserver likeStatusChangedObserver;
    private ImageView imageView;
    private TextView textView;

    public Like(Context context) {
        super(context);
        Utilities.Scaler scaler = new Utilities.Scaler(context);

        LinearLayout.LayoutParams linearLayoutParams;

        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setPadding(0, scaler.scale(8), scaler.scale(8), scaler.scale(8));
        // The row handles its own clicks, so a tap on the icon, the background or the count
        // toggles the like.
        this.setOnClickListener(this);

        linearLayoutParams = new LinearLayout.LayoutParams(scaler.scale(18), scaler.scale(18));
        imageView = new ImageView(getContext());
        linearLayoutParams.setMargins(0, 0, scaler.scale(4), 0);
        imageView.setLayoutParams(linearLayoutParams);
        // Initial icon bitmap, decoded from embedded Base64 data; the status observer replaces it
        // once a resource is bound.
        byte[] bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACQAAAAkCAYAAADhAJiYAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYmwAAGJsBSXWDlAAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNui8sowAAAAWdEVYdENyZWF0aW9uIFRpbWUAMTAvMjUvMTMfeyRXAAACAElEQVRYhc2YQUsWQRzGf/tGhUUUCfYFFLt1kMCbEAPVYbzEgCehgx36BlJotz5Ahw4hEkSCoxhNeHGgEBQvHjx4LIrEegkP4tHXtsO7S0vtLu5/d1/3Of3nmd1nfwwzs7MbhGGIVNb5PuADMAZ8AaaNVsviQKBV5uYI5A5wDhgClqzzj84S6DjFe2GdvykNLAv0OcW7ADyRBpYF+gYcpfjGOn9ZElgKyGgVArspXReB2z0HipQGBDAsCasC6GeGf10SVgXQtQw/kIRVATSS4R9IwkoBWecHgdGM7h1JZtkReprT90MSKAayzo8CkzmXnJfkioCs81eAN+RP3Bnr/EDR7KDo2946HwBvgYmiD8tQB9gEZo1WnyRAz4DZimCS+g3cLwRknZ8EXtcAE2vr1EDW+XFghWr2riydBIvv1zTwCrgRmW1gymjlEjB3AYdw5RRRC5hPwBDV8wmYW3RHpnYY4LAF9Kd09Fvnr0b1DNDXAxiAr3nzId5j7vWCJNLuaSbopdox/mq7zhUj0UaTgI5o2Ah9NFp1mgS0CvXuukUUAu+gOUAbRqs2NAdoJS6aABQCi3GjCUDrRqu9uNEEoLlkIw8oPih9r4+FHWAhabRI/6A7MFodRvXzmmD2gQdGq86/QA/pHspitSMPAKPVS+Ax1Y3UL7oHwhGj1X//l/4A8FSAFPEs6zUAAAAASUVORK5CYII=", 0);
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        this.addView(imageView);

        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The RelativeLayout stacks the count text on top of the background image added next.
        RelativeLayout frame = new RelativeLayout(getContext());
        frame.setLayoutParams(linearLayoutParams);
        this.addView(frame);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(scaler.scale(30), scaler.scale(22));

        // This local shadows the imageView field. It is the fixed 30x22 background and is never
        // updated; the observer only swaps the bitmap of the 18x18 icon field.
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(relativeLayoutParams);
        bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAADwAAAAsCAYAAAA5KtvpAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYmwAAGJsBSXWDlAAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNui8sowAAAAWdEVYdENyZWF0aW9uIFRpbWUAMTAvMjgvMTPtEfyKAAABNklEQVRoge2au27CMBSGf1t5hV6AqAxdULkIIkDtnjVjngUeoX2WjFmzd+nGOyAh3iHp0kbkCss5Fsf+Zg/fJzu2E0UVRYE+kjTrH3BnaNMC3Hi3DoyjkNKDnCTNAFg4wy5YOr3BSZopLhEueoPjKBR1JAFuScvHBUvHBUvn2jn8ySXCRWfwX+yO0YWF1uB6bDCfsAlR03g9bMQuJngd+6xSlFSCL2OVUtgs3zD2B0bEqCiD67Hb1RQvo2djYlR4QDVWa433YIbR4NGoGBVePfZjPcfw6cGwFh32XTziKNwD+AKAPM/x/XPA8XQ2rEWHBgCbosslbUt05Rm2IbqxaUmPbt2l26Kl0Hks1aOlcO0z7Z5LhAv7Lh6mBbhxwdJxwdJxwdJxwdKxLvjm/7T+/3O6d6yb4V8uLmx3kpNrmgAAAABJRU5ErkJggg==", 0);
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        frame.addView(imageView);

        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centering in the frame keeps the count over the middle of the background image at any
        // text width.
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView = new TextView(this.getContext());
        textView.setPadding(scaler.scale(4),0,0,0);
        textView.setLayoutParams(relativeLayoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xff109fb1);
        frame.addView(textView);

    }

    public void setResource(Entity activity) {
        // Detaches from the previously bound objects. This must use the old likesSummary and
        // likeStatus, so it has to run before those fields are overwritten below. On the first
        // call both observers are null and nothing is removed.
        if (likesSummaryChangedObserver != null) likesSummary.removeResourceChangedObserver(likesSummaryChangedObserver);
        if (likeStatusChangedObserver != null) likeStatus.removeResourceChangedObserver(likeStatusChangedObserver);

        this.activity = activity;
        this.likesSummary = activity.getLikesSummary();
        this.likeStatus = activity.getLikeStatus();

        // The assignment inside the call stores the new observer in its field as it is registered,
        // so a later setResource can remove it.
        likesSummary.addResourceChangedObserver(likesSummaryChangedObserver = new ResourceChangedObserver(true) {
            @Override
            protected void onResourceChanged() {
                // Redraws the count from the current summary; for example, 12 likes shows "12".
                textView.setText(Integer.toString(likesSummary.getNumberOfLikes()));
            }
        });

        likeStatus.addResourceChangedObserver(likeStatusChangedObserver = new ResourceChangedObserver(true) {
            @Override
            protected void onResourceChanged() {
                byte[] bytes;
                // Chooses the icon data by the current liked state and decodes it into a bitmap
                // for the 18x18 icon field.
                if (likeStatus.isLiked()) {
                    bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACQAAAAkCAYAAADhAJiYAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYmwAAGJsBSXWDlAAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNui8sowAAAAWdEVYdENyZWF0aW9uIFRpbWUAMTAvMjUvMTMfeyRXAAACAElEQVRYhc2YQUsWQRzGf/tGhUUUCfYFFLt1kMCbEAPVYbzEgCehgx36BlJotz5Ahw4hEkSCoxhNeHGgEBQvHjx4LIrEegkP4tHXtsO7S0vtLu5/d1/3Of3nmd1nfwwzs7MbhGGIVNb5PuADMAZ8AaaNVsviQKBV5uYI5A5wDhgClqzzj84S6DjFe2GdvykNLAv0OcW7ADyRBpYF+gYcpfjGOn9ZElgKyGgVArspXReB2z0HipQGBDAsCasC6GeGf10SVgXQtQw/kIRVATSS4R9IwkoBWecHgdGM7h1JZtkReprT90MSKAayzo8CkzmXnJfkioCs81eAN+RP3Bnr/EDR7KDo2946HwBvgYmiD8tQB9gEZo1WnyRAz4DZimCS+g3cLwRknZ8EXtcAE2vr1EDW+XFghWr2riydBIvv1zTwCrgRmW1gymjlEjB3AYdw5RRRC5hPwBDV8wmYW3RHpnYY4LAF9Kd09Fvnr0b1DNDXAxiAr3nzId5j7vWCJNLuaSbopdox/mq7zhUj0UaTgI5o2Ah9NFp1mgS0CvXuukUUAu+gOUAbRqs2NAdoJS6aABQCi3GjCUDrRqu9uNEEoLlkIw8oPih9r4+FHWAhabRI/6A7MFodRvXzmmD2gQdGq86/QA/pHspitSMPAKPVS+Ax1Y3UL7oHwhGj1X//l/4A8FSAFPEs6zUAAAAASUVORK5CYII=", 0);
                } else {
                    bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACQAAAAkCAYAAADhAJiYAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYmwAAGJsBSXWDlAAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNui8sowAAAAWdEVYdENyZWF0aW9uIFRpbWUAMTAvMjUvMTMfeyRXAAACAElEQVRYhc2YQUsWQRzGf/tGhUUUCfYFFLt1kMCbEAPVYbzEgCehgx36BlJotz5Ahw4hEkSCoxhNeHGgEBQvHjx4LIrEegkP4tHXtsO7S0vtLu5/d1/3Of3nmd1nfwwzs7MbhGGIVNb5PuADMAZ8AaaNVsviQKBV5uYI5A5wDhgClqzzj84S6DjFe2GdvykNLAv0OcW7ADyRBpYF+gYcpfjGOn9ZElgKyGgVArspXReB2z0HipQGBDAsCasC6GeGf10SVgXQtQw/kIRVATSS4R9IwkoBWecHgdGM7h1JZtkReprT90MSKAayzo8CkzmXnJfkioCs81eAN+RP3Bnr/EDR7KDo2946HwBvgYmiD8tQB9gEZo1WnyRAz4DZimCS+g3cLwRknZ8EXtcAE2vr1EDW+XFghWr2riydBIvv1zTwCrgRmW1gymjlEjB3AYdw5RRRC5hPwBDV8wmYW3RHpnYY4LAF9Kd09Fvnr0b1DNDXAxiAr3nzId5j7vWCJNLuaSbopdox/mq7zhUj0UaTgI5o2Ah9NFp1mgS0CvXuukUUAu+gOUAbRqs2NAdoJS6aABQCi3GjCUDrRqu9uNEEoLlkIw8oPih9r4+FHWAhabRI/6A7MFodRvXzmmD2gQdGq86/QA/pHspitSMPAKPVS+Ax1Y3UL7oHwhGj1X//l/4A8FSAFPEs6zUAAAAASUVORK5CYII=", 0);
                }
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
        });

        // Runs both handlers once at once, so the views show the newly bound Entity's state
        // instead of keeping the previous one's until the next change.
        likesSummaryChangedObserver.callOnResourceChanged();
        likeStatusChangedObserver.callOnResourceChanged();
    }

    @Override
    public void onClick(View v) {
        // Delegates to the Entity with this view's context; no view state changes here.
        activity.toggleLike(getContext());
    }
}
