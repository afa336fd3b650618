/*
 * Shows a loading spinner, requests the leaderboard list, then replaces the spinner with one
 * tappable row per leaderboard. Each row shows an icon taken in turn from a fixed set and the
 * leaderboard's name, and a tap opens a Leaderboard screen for that entry's id string. The
 * constructor builds the spinner before calling refresh, because refresh adds it to the scrolling
 * content. Both the success and the failure callback clear that content.
 */
package com.peldelix.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldelix.sdk.Resources;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operations.GetLeaderboards;
import com.peldelix.sdk.resource.ResourceFactory;

@SuppressLint("ViewConstructor")
public class Leaderboards extends ContentView
{

	/**
	 * Row i uses icon slot i % 9, so the set must hold at least nine entries. Row 10, for example,
	 * reuses slot 1.
	 */
	private static final int COUNT_IMAGES = 9;

	/**
	 * The spinner stays in scrollingContent until either callback calls removeAllViews.
	 */
	private ProgressBar loading;

	private ResourceFactory<com.peldelix.sdk.resources.Leaderboard> leaderboards;

	public Leaderboards(Context context)
	{
		super(context);

		setTitle("Leaderboards");

		LinearLayout.LayoutParams paramsLoading = new LinearLayout.LayoutParams(scale(48), scale(48));
		// Gravity constants are bit flags that share no bits, so adding them here gives the same
		// value as OR-ing them.
		paramsLoading.gravity = Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL;

		loading = new ProgressBar(getContext());
		loading.setLayoutParams(paramsLoading);
		loading.setIndeterminate(true);

		refresh();
	}

	private void refresh()
	{
		addScrollingView(loading);

		GetLeaderboards getLeaderboards = new GetLeaderboards();
		getLeaderboards.setObserver(new OperationObserver(true)
		{
			@Override
			protected void onSuccess(OperationBase operationBase)
			{
				// Clearing first removes the spinner before any rows are added. An empty list
				// leaves the screen blank.
				scrollingContent.removeAllViews();

				leaderboards = ((GetLeaderboards) operationBase).leaderboards;

				final int length = leaderboards.size();

				// Icons are reused cyclically, each decoded only once
				Bitmap[] bitmaps = new Bitmap[COUNT_IMAGES];

				for (int i = 0; i < length; ++i)
				{
					final com.peldelix.sdk.resources.Leaderboard leaderboard = leaderboards.get(i);

					LinearLayout layout = new LinearLayout(getContext());
					layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(64)));
					// Rows alternate in colour: even indexes get the lighter grey and odd indexes
					// the darker one.
					layout.setBackgroundColor(i % 2 == 0 ? 0xfff7f7f7 : 0xffeeeeee);

					// The row joins the scrolling content before its children are added, and those
					// children still show because they are added to the same layout object.
					addScrollingView(layout);

					if (bitmaps[i % COUNT_IMAGES] == null)
					{
						byte[] decoded = Base64.decode(Resources.LEADERBOARD_ICONS[i % COUNT_IMAGES], Base64.DEFAULT);
						bitmaps[i % COUNT_IMAGES] = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
					}

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(scale(48), scale(48));
					layoutParams.setMargins(scale(8), scale(8), scale(8), scale(8));
					ImageView imageView = new ImageView(getContext());
					imageView.setLayoutParams(layoutParams);
					imageView.setImageBitmap(bitmaps[i % COUNT_IMAGES]);

					layout.addView(imageView);

					LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					textViewParams.topMargin = scale(4);
					TextView textView = new TextView(getContext());
					textView.setLayoutParams(textViewParams);
					textView.setTextColor(0xff555555);
					textView.setTypeface(Typeface.DEFAULT_BOLD);
					textView.setText(leaderboard.getLeaderboardBasic().getName());

					layout.addView(textView);

					layout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The captured final leaderboard makes each row's listener open its
							// own entry, not the last one in the loop.
							next(new Leaderboard(getContext(), leaderboard.getLeaderboardBasic().getDevIdString()));
						}
					});
				}
			}

			@Override
			protected void onFailure(OperationBase operationBase)
			{
				// On failure only the spinner goes, and no message is shown.
				scrollingContent.removeAllViews();
			}
		});
		operationHandler.sendOperation(getLeaderboards);
	}
}
