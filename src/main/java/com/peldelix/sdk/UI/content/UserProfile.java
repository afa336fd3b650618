/*
 * Builds a scrollable profile screen for one entity: an avatar, the display name in bold, and a
 * row of two rounded counters for how many it follows and how many follow it, split by a thin
 * divider. The constructor assembles everything into a vertical frame and hands it to
 * addScrollingView last. The avatar starts with an image decoded from an embedded Base64 string.
 * setAvatar then sends an asynchronous GetImage request, and its success callback swaps in the
 * downloaded bitmap at the same size; on failure only an error is logged and the embedded image
 * stays.
 */
package com.peldelix.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.components.RoundedDrawable;
import com.peldelix.sdk.UI.components.RoundedTextView;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.GetImage;
import com.peldelix.sdk.resources.Entity;
import com.peldelix.sdk.resources.EntityBasic;
import com.peldelix.sdk.resources.RelationshipsSummary;
import com.peldelix.sdk.strings.StringsResource;
import com.peldelix.sdk.util.Log;

@SuppressLint("ViewConstructor")
public class UserProfile extends ContentView {

	private LinearLayout frame;
	/**
	 * Reused as a scratch holder: it is reassigned to a fresh object for each view, so each view
	 * keeps the params it was given, but changing this object after setLayoutParams would change
	 * the last view that received it.
	 */
	private LinearLayout.LayoutParams linearLayoutParams;

	private ImageView avatar;
	private TextView username;
	private LinearLayout counterFrame;
	private TextView following;
	private TextView followers;

	SpannableStringBuilder followingSpan, followersSpan;
	/**
	 * One bold style shared by both counter spans; it makes only the numeric part of each counter
	 * bold.
	 */
	StyleSpan bss = new StyleSpan(Typeface.BOLD);

	/**
	 * Field initializers run after the ContentView constructor, so getContext() is already set
	 * here; every size and margin below passes through scale().
	 */
	private Utilities.Scaler scaler = new Utilities.Scaler(getContext());

	public UserProfile(Context context, Entity entity) {
		super(context);

        final EntityBasic entityBasic = entity.getEntityBasic();
		RelationshipsSummary relationshipsSummary = entity.getRelationshipsSummary();

		Session session = Session.getInstance();


		// >>>>>>>>>>>>>>>>>>>>>>>>>>
		// Frame layout
		// >>>>>>>>>>>>>>>>>>>>>>>>>>
		frame = new LinearLayout(getContext());
		// The frame fills the parent with a 16-unit margin on every side and stacks its children
		// in one horizontally centred column.
		linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayoutParams.setMargins(scaler.scale(16), scaler.scale(16), scaler.scale(16), scaler.scale(16));
		frame.setLayoutParams(linearLayoutParams);
		frame.setOrientation(LinearLayout.VERTICAL);
		frame.setGravity(Gravity.CENTER_HORIZONTAL);

		// >>>>>>>>>>>>>>>>>>>>>>>>>>
		// Avatar
		// >>>>>>>>>>>>>>>>>>>>>>>>>>
		avatar = new ImageView(getContext());
		linearLayoutParams = new LinearLayout.LayoutParams(scaler.scale(92), scaler.scale(92));
		linearLayoutParams.setMargins(0, 0, 0, scaler.scale(8));
		// The embedded image is decoded and stretched to 92 by 92 so the avatar has a picture
		// before the remote one arrives; flag 0 is Base64.DEFAULT.
		byte[] bb = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAASwAAAEsAgMAAAAEE2bmAAAADFBMVEX////P09nf4ubx8vRDD3HBAAADW0lEQVR42u2bMU4cQRBFGxABwa4jjuAjbIAt4TnCBNvTI7NBxzbBHqEvMUdwYIQEByDoS3ADE5A5tixhGWSXmC6J1f+jccvUy9iRvqarf1dXFRpnGIZhGIZhGIZhGMY/4fSL/3gzkZT/zfUUUvvDo1aXHc+df+KMl1r6P/CrfPtXq6ej5YVEap144ZzUuvVCoJc42SKPnmlFSutYhOid9M/hwyUkOlxCpE0v9Ky7pnHYgR+T6dALiQn9ZME/LLRaehuFntnGyTZyKLQ63hJCpi3Bm2JP0WpArYWitaXtJbQVaK0UrQ1te6GnLw5hTR8hIVSgNSha3X+m5TVMy7TGVODVWrVqzV9qjq7g7lDvtAq01Hu7gtpE1aqgllNrzApqX60mr6JXWJVWraK3KovypopetDBFV0nvfkhnCWGPD73Ah164feHiwAPWVjNLc4PqLv54byqaiTrZyeBYFuUVxL9YcDxLGW3znMgAmeed9/7STcWDM4wnvo3+fk+MycM4m0UiqY7Tf0eUOXmk5SOebZqxesCzYCzedAsXJm2h1cPFV1++akYLzLWybDTPd6VWgC/GXNZQCa2hm1IrolfZttQKaAndllo+g21Cr2hFsIIOilaP1l2KVocW0En5uQG7qq1S9ERw/NIqWmuwTO0VrQ7sN4K29AQ2oVn5PYL9WdIcDFb1UWlDOrCf3WjVfsYGOUFb+xbs/7Niuwi2xo3SOPRg19gqexLAbrbXHqBzL+1BAudxSXmwBScJG2V/W3DCEZQHPTpCS+WDgP4/ISpHC50uBeU4ZGTwIrt2V5wGYBrnz0rbRXgMfTl+Ld/CY3t/9XCPjMKO/S6sIXvpBMxeOpi9dDI0addJkFV1GsiqOhGyqk4LDcd1NpDtdXra9sJ6Zi05QvwhGnbU6vjjKPDHUcizau3vrJXooy00s2otdtbazqp1tLNWNC1J0TvQmtYr0arVq2Se4HMhf3fMdtfyNQBff/E15sx1tBvo0AsrOlzCgne9MNBLFFbAEpmdTMDMCizuheWLWtfAHPPF1+IjlpBPo3TOga/SCrAv1Q5Uw4Jf0C35PRROvc6NAzjlpYTlUMbq2oEc3I+kPmeH8+GrFz79dBxvflw8LvXi6rszDMMwDMMwDMMwDGN2fgHiwRhTNYj2sAAAAABJRU5ErkJggg==", 0);
		avatar.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(bb, 0, bb.length), scaler.scale(92), scaler.scale(92), false));
		avatar.setLayoutParams(linearLayoutParams);

        // Called before the views are added to the frame: the request is asynchronous and its
        // callback writes straight to the avatar field, which is already assigned here.
        setAvatar(entityBasic.getAvatar());

		// >>>>>>>>>>>>>>>>>>>>>>>>>>
		// Display name
		// >>>>>>>>>>>>>>>>>>>>>>>>>>
		username = new TextView(getContext());
        username.setTextSize(14f);
        username.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        username.setTextColor(Color.parseColor("#323945"));
		username.setGravity(Gravity.CENTER);
		username.setText(entityBasic.getDisplayName());


		frame.addView(avatar);
		frame.addView(username);


		// >>>>>>>>>>>>>>>>>>>>>>>>>>
		// Following / followers counters
		// >>>>>>>>>>>>>>>>>>>>>>>>>>
		counterFrame = new LinearLayout(getContext());
		counterFrame.setOrientation(LinearLayout.HORIZONTAL);
		// With a weight sum of 1 and both counters at zero width and weight 0.5, the two share
		// equally the width left after the 1-unit divider.
		counterFrame.setWeightSum(1);
		linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.setMargins(0, scaler.scale(16), 0, scaler.scale(16));
		counterFrame.setLayoutParams(linearLayoutParams);

		following = new RoundedTextView(getContext(), RoundedDrawable.ROUND_TYPE.ROUNDED_LEFT);
		following.setLayoutParams(new LinearLayout.LayoutParams(0, scaler.scale(48), 0.5f));
		// The text is the count, a line break and the localized label; the bold span ends at the
		// length of String.valueOf of the same number, so a count of 1234 is bold over characters
		// 0 to 4 only.
		followingSpan = new SpannableStringBuilder((relationshipsSummary.getNumberOfFollowed()) + "\n" + StringsResource.getInstance().get("MenuFollowing"));
		followingSpan.setSpan(bss, 0, String.valueOf(relationshipsSummary.getNumberOfFollowed()).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		following.setGravity(Gravity.CENTER);
        following.setTextColor(Color.parseColor("#9EA6B2"));
		following.setTextSize(14f);
		following.setText(followingSpan);

		followers = new RoundedTextView(getContext(), RoundedDrawable.ROUND_TYPE.ROUNDED_RIGHT);
		followers.setLayoutParams(new LinearLayout.LayoutParams(0, scaler.scale(48), 0.5f));
		followersSpan = new SpannableStringBuilder((relationshipsSummary.getNumberOfFollowers()) + "\n" + StringsResource.getInstance().get("MenuFollowers"));
		followersSpan.setSpan(bss, 0, String.valueOf(relationshipsSummary.getNumberOfFollowers()).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		followers.setGravity(Gravity.CENTER);
		followers.setTextSize(14f);
        followers.setTextColor(Color.parseColor("#9EA6B2"));

		following.setText(followingSpan);
		followers.setText(followersSpan);

		View v = new View(getContext());
		v.setLayoutParams(new ViewGroup.LayoutParams(scaler.scale(1), ViewGroup.LayoutParams.MATCH_PARENT));
		v.setBackgroundColor(Color.parseColor("#CFD3D9"));

		counterFrame.addView(following);
		counterFrame.addView(v);
		counterFrame.addView(followers);

		frame.addView(counterFrame);

		// has is checked first so get is only called when a user is in the session; the title
		// marks the profile as the viewer's own only when that user's guid equals the shown
		// entity's guid.
		if (session.has(Session.Entity.Type.USER) && session.get(Session.Entity.Type.USER).getGuid().equals(entityBasic.getGuid()))
			setTitle("My profile");
		else
			setTitle("Profile");

		addScrollingView(frame);
	}


    private void setAvatar(String path) {

        GetImage getImage = new GetImage();
        getImage.url = path;
        // On success the downloaded bitmap is scaled to 92 by 92 like the embedded one and
        // replaces it.
        getImage.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                Bitmap bitmap = (((GetImage) operation).bitmap);
                avatar.setImageBitmap(Bitmap.createScaledBitmap(bitmap, scale(92), scale(92), false));
            }

            @Override
            protected void onFailure(OperationBase operation) {
                Log.e("Peldelix", "failed to retrieve avatar");
            }
        });
        OperationHandler.getInstance().sendOperation(getImage);


    }
}
