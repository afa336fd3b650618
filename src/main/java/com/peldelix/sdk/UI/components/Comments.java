/*
 * Shows a comment count as an icon followed by a number drawn over a background image, and keeps
 * that number current. The constructor builds the fixed view tree once and keeps only the text
 * view for later updates. setResource binds the view to an entity's comments summary by
 * registering an observer that rewrites the text whenever the summary reports a change. Calling it
 * again moves the binding to the new entity's summary.
 */
package com.peldelix.sdk.UI.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.observers.ResourceChangedObserver;
import com.peldelix.sdk.resources.CommentsSummary;
import com.peldelix.sdk.resources.Entity;

@SuppressLint("ViewConstructor")
public class Comments extends LinearLayout {

    /**
     * The icon and the text view are created in the constructor and are never replaced.
     */
    private ImageView imageView;
    private TextView textView;
    /**
     * The observer currently registered on commentsSummary, or null before the first setResource
     * call; these two fields are always set together.
     */
    private ResourceChangedObserver commentsSummaryChangedObserver;
    private CommentsSummary commentsSummary;

    public Comments(Context context) {
        super(context);
        Utilities.Scaler scaler = new Utilities.Scaler(context);

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setPadding(scaler.scale(8f), scaler.scale(8f), scaler.scale(8f), scaler.scale(8f));

        // The icon is 24 by 18 units before scaling. Every size in this class goes through the
        // same Scaler.
        LayoutParams imageViewLayoutParams = new LayoutParams(scaler.scale(24f), scaler.scale(18f));
        imageView = new ImageView(getContext());
        imageView.setLayoutParams(imageViewLayoutParams);
        byte[] commentBytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACwAAAAcCAYAAAAa/l2sAAAAM0lEQVR42u3OIQ0AAAgAMCLQ35CBhFADtov7R1bPJyEsLCwsLCwsLCwsLCwsLCwsLHzDAtIhadaHLM7rAAAAAElFTkSuQmCC", Base64.DEFAULT);
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(commentBytes, 0, commentBytes.length));

        addView(imageView);

        // The RelativeLayout lets the count text sit on top of its background image, since
        // children added later draw above earlier ones.
        RelativeLayout commentFrame = new RelativeLayout(getContext());
        LayoutParams commentFrameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        commentFrame.setLayoutParams(commentFrameLayoutParams);

        addView(commentFrame);

        // The background is slightly larger than the icon (30 by 22 units) so that it can hold a
        // short number.
        RelativeLayout.LayoutParams commentBackgroundImageViewLayoutParams = new RelativeLayout.LayoutParams(scaler.scale(30f), scaler.scale(22f));
        ImageView commentBackgroundImageView = new ImageView(getContext());
        commentBackgroundImageView.setLayoutParams(commentBackgroundImageViewLayoutParams);
        byte[] commentBackgroundBytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAADwAAAAsCAYAAAA5KtvpAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYmwAAGJsBSXWDlAAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNui8sowAAAAWdEVYdENyZWF0aW9uIFRpbWUAMTAvMjgvMTPtEfyKAAABNklEQVRoge2au27CMBSGf1t5hV6AqAxdULkIIkDtnjVjngUeoX2WjFmzd+nGOyAh3iHp0kbkCss5Fsf+Zg/fJzu2E0UVRYE+kjTrH3BnaNMC3Hi3DoyjkNKDnCTNAFg4wy5YOr3BSZopLhEueoPjKBR1JAFuScvHBUvHBUvn2jn8ySXCRWfwX+yO0YWF1uB6bDCfsAlR03g9bMQuJngd+6xSlFSCL2OVUtgs3zD2B0bEqCiD67Hb1RQvo2djYlR4QDVWa433YIbR4NGoGBVePfZjPcfw6cGwFh32XTziKNwD+AKAPM/x/XPA8XQ2rEWHBgCbosslbUt05Rm2IbqxaUmPbt2l26Kl0Hks1aOlcO0z7Z5LhAv7Lh6mBbhxwdJxwdJxwdJxwdKxLvjm/7T+/3O6d6yb4V8uLmx3kpNrmgAAAABJRU5ErkJggg==", Base64.DEFAULT);
        commentBackgroundImageView.setImageBitmap(BitmapFactory.decodeByteArray(commentBackgroundBytes, 0, commentBackgroundBytes.length));

        commentFrame.addView(commentBackgroundImageView);

        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT keeps the count centered over the background image whatever its digit
        // count.
        textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView = new TextView(getContext());
        textView.setPadding(scaler.scale(4f), 0, 0, 0);
        textView.setLayoutParams(textViewLayoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xff109fb1);

        commentFrame.addView(textView);
    }

    public void setResource (Entity resource) {
        // Detach from the previous summary before replacing the field. Otherwise the old summary
        // would still hold an observer that writes its own count into this text view.
        if (commentsSummaryChangedObserver != null) {
            commentsSummary.removeResourceChangedObserver(commentsSummaryChangedObserver);
        }

        // The summary is taken fresh from each entity. Its count is read on every change rather
        // than being cached.
        commentsSummary = resource.getCommentsSummary();
        commentsSummary.addResourceChangedObserver(commentsSummaryChangedObserver = new ResourceChangedObserver(true) {
            @Override
            protected void onResourceChanged() {
                textView.setText(Integer.toString(commentsSummary.getNumberOfComments()));
            }
        });
        // Runs the handler once right away, so the text shows the current count without waiting
        // for the first change event.
        commentsSummaryChangedObserver.callOnResourceChanged();
    }
}
