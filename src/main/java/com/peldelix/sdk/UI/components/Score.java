/*
 * A 64-unit-high leaderboard row laid out in a RelativeLayout. The rank text sits at the left, the
 * avatar to its right, and the tag and score stack to the right of the avatar. A follow button is
 * right-aligned and vertically centred, and a bold self-score text starts hidden. Setters fill
 * these views from outside. setAvatar loads the image asynchronously through OperationHandler and
 * uses the avatar's view tag to drop results from older requests when the row is given a new
 * entity.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.content.UserProfile;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.GetImage;
import com.peldelix.sdk.resources.Entity;

public class Score extends RelativeLayout {

	/**
	 * Child ids used as anchors by the RelativeLayout rules below.
	 */
	public static int RANK_ID = 101;
	public static int AVATAR_ID = 102;
	public static int MYSCORE_ID = 103;
	public static int TAG_ID = 104;
	public static int FOLLOW_ID = 105;
	public static int SCORE_ID = 106;
	public static int RANK_TEXT_ID = 108;

	private TextView rank;
	private ImageView avatar;
	private TextView score;
	private TextView my_score;
	public Follow follow;
	private TextView tag;
	private Utilities.Scaler scaler;

	public Score(Context context) {
		super(context);
		scaler = new Utilities.Scaler(context);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, scaler.scale(64)));

		rank = new TextView(context);
		rank.setId(RANK_ID);
		rank.setMinEms(3);
		rank.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		rank.setPadding(scaler.scale(8), scaler.scale(12), 0, 0);
		rank.setGravity(Gravity.LEFT);
		rank.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		rank.setTextColor(Colors.TXT_LEADERBOARD_RANK_FONT_COLOR);
		rank.setTextSize(Colors.TXT_LEADERBOARD_RANK_FONT_SIZE);
		// This second setId replaces RANK_ID, so the rules below that call rank.getId() anchor on
		// RANK_TEXT_ID.
		rank.setId(RANK_TEXT_ID);
		addView(rank);

		RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(scaler.scale(48), scaler.scale(48));
		avatarParams.setMargins(scaler.scale(8), scaler.scale(8), scaler.scale(16), scaler.scale(8));
		avatarParams.addRule(RelativeLayout.RIGHT_OF, rank.getId());
		avatar = new ImageView(context);
		avatar.setId(AVATAR_ID);

		avatar.setLayoutParams(avatarParams);
		avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(avatar);

		follow = new Follow(context);
		LayoutParams followParams = (LayoutParams) follow.getLayoutParams();
		followParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		followParams.addRule(RelativeLayout.CENTER_VERTICAL);
		followParams.setMargins(0, 0, scaler.scale(16), 0);
		follow.setLayoutParams(followParams);
		// INVISIBLE, not GONE, so the button keeps its space until setEntity decides whether to
		// show it.
		follow.setVisibility(View.INVISIBLE);
		follow.setId(FOLLOW_ID);
		addView(follow);

		RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tagParams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		tagParams.addRule(RelativeLayout.ALIGN_BASELINE, rank.getId());
		tag = new TextView(context);
		tag.setId(TAG_ID);
		tag.setLayoutParams(tagParams);
		tag.setTextColor(Colors.TXT_LEADERBOARD_TITLE_FONT_COLOR);
		tag.setTextSize(Colors.TXT_LEADERBOARD_TITLE_FONT_SIZE);
		tag.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		addView(tag);

		score = new TextView(context);
		RelativeLayout.LayoutParams scoreParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		scoreParams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		// Anchors by the constant, which matches the id given to tag above.
		scoreParams.addRule(RelativeLayout.BELOW, TAG_ID);
		scoreParams.setMargins(0, scaler.scale(8), 0, 0);
		score.setLayoutParams(scoreParams);
		score.setTextColor(Colors.TXT_LEADERBOARD_CONTENT_FONT_COLOR);
		score.setTextSize(Colors.TXT_LEADERBOARD_CONTENT_FONT_SIZE);
		score.setGravity(Gravity.LEFT);
		score.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		score.setId(SCORE_ID);
		addView(score);

		my_score = new TextView(context);
		RelativeLayout.LayoutParams myScoreParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				scaler.scale(60));
		myScoreParams.setMargins(scaler.scale(16), 0, scaler.scale(16), 0);
		myScoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		my_score.setId(MYSCORE_ID);
		my_score.setLayoutParams(myScoreParams);
		my_score.setVisibility(View.GONE);
		my_score.setTextSize(16);
		my_score.setTextColor(0xffffffff);
		my_score.setTypeface(Typeface.DEFAULT_BOLD);
		addView(my_score);
	}

	public void setTextColor(int color) {

		tag.setTextColor(color);
		score.setTextColor(color);
		rank.setTextColor(color);

	}

	/**
	 * Appends a dot, so 3 is shown as "3.".
	 */
	public void setRank(int rank) {

		this.rank.setText(Integer.toString(rank) + ".");
	}

	public void setAvatar(final Entity entity, final ContentView contentView) {
		// Only entities whose type is "user" open a profile on tap; any other type clears the
		// click listener left from an earlier entity.
		if ("user".equals(entity.getEntityType())) {
			avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					contentView.next(new UserProfile(getContext(), entity));
				}
			});
		}
		else {
			avatar.setOnClickListener(null);
		}

		GetImage getImage = new GetImage();
		getImage.url = entity.getEntityBasic().getAvatar();
		OperationObserver observer = new OperationObserver(true) {

			@Override
			protected void onSuccess(OperationBase operation) {
				// The tag holds the observer of the latest request, so a reply from an earlier
				// setAvatar call fails this identity check and is ignored.
				if (avatar.getTag() == this) {
					Bitmap source = ((GetImage) operation).bitmap;
					// The bitmap is resized to the 48-unit avatar box before display.
					avatar.setImageBitmap(Bitmap.createScaledBitmap(source, scaler.scale(48), scaler.scale(48), false));
				}
			}

			@Override
			protected void onFailure(OperationBase operation) {
			}
		};
		getImage.setObserver(observer);
		// The tag is set before the operation is sent, so even an immediate reply finds its own
		// observer in place.
		avatar.setTag(observer);
		OperationHandler.getInstance().sendOperation(getImage);
	}

	/**
	 * An overload of View.setTag(Object); a String argument selects this method, which sets the
	 * label text and not the view tag.
	 */
	public void setTag(String tag) {

		this.tag.setText(tag);
	}

	public void setEntity(Entity entity) {

		Session session = Session.getInstance();
		// Hides the follow button when the row's entity has the same guid as the signed-in user;
		// it is shown and given the entity otherwise, including when no user is in the session.
		if (session.has(Session.Entity.Type.USER)&&session.get(Session.Entity.Type.USER).getGuid().equals(entity.getEntityBasic().getGuid())) {
			follow.setVisibility(View.INVISIBLE);
		}
		else
		{
			follow.setVisibility(View.VISIBLE);
			follow.setEntity(entity);
		}

	}

	public void setScore(int scoreCount) {

		score.setText(Integer.toString(scoreCount));
	}

	public void hideRank() {
		rank.setVisibility(View.GONE);
	}
}
