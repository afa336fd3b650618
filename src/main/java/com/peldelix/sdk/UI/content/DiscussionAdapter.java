/*
 * Supplies the rows of a discussion list, one per activity entity in a ResourceFactory. Each row
 * shows a preview of the post with its owner, time, like and comment controls, and opens a
 * Discussion screen for that activity when tapped. Rows reuse the Discussion component view with
 * child views cached in a ViewHolder. The current game's GUID comes from the Session and is
 * refreshed by an entity-changed observer, so a row hides a target that is the game. Avatars load
 * asynchronously through GetImage, with the ImageView's tag marking the latest request.
 */
package com.peldelix.sdk.UI.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.components.Comments;
import com.peldelix.sdk.UI.components.Like;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.observers.EntityChangedObserver;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.GetImage;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.resources.ActivityBasic;
import com.peldelix.sdk.resources.Entity;
import com.peldelix.sdk.resources.EntityBasic;

public class DiscussionAdapter extends BaseAdapter {

	private Context context;
	private ResourceFactory<Entity> activities;
	private ContentView contentView;
	/**
	 * Gives the pixel size for avatars through scale(48.0F).
	 */
	private Utilities.Scaler scaler;
	/**
	 * Null while no game is in the session, in which case every row shows its target.
	 */
	private String gameGuid;

	public DiscussionAdapter(Context context, ResourceFactory<Entity> activities, ContentView contentView) {
		this.context = context;
		this.activities = activities;
		this.contentView = contentView;
		this.scaler = new Utilities.Scaler(context);
		
		Session session = Session.getInstance();
		if(session.has(Session.Entity.Type.GAME)) {
			this.gameGuid = Session.getInstance().get(Session.Entity.Type.GAME).getGuid();
		}
		// Updates the game GUID after session entity changes, only while a game is present.
		Session.addEntityChangedObserver(new EntityChangedObserver(false) {
			@Override
			protected void onEntityChanged(Session.Entity.Type type, com.peldelix.sdk.Session.Entity before, Session.Entity after) {
				if(session.has(Session.Entity.Type.GAME)) {
					gameGuid = Session.getInstance().get(Session.Entity.Type.GAME).getGuid();
				}
			}
		});
	}

	public int getCount() {
		return activities.size();
	}

	/**
	 * Unlike getItemId, this returns the real activity at the position.
	 */
	public Entity getItem(int position) {
		return activities.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = new com.peldelix.sdk.UI.components.Discussion(context);
			holder = new ViewHolder();
			holder.discussion = (com.peldelix.sdk.UI.components.Discussion) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.DISCUSSION_ID);
			holder.avatar = (ImageView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.AVATAR_ID);
			holder.name = (TextView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.NAME_ID);
			holder.content = (TextView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.CONTENT_ID);
			// Previews are cut to four lines; the full text is shown on the Discussion screen.
			holder.content.setMaxLines(4);
			holder.time = (TextView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.TIME_ID);
			holder.like = (Like) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.HI5_ID);
			holder.comments = (Comments) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.COMMENT_ID);
			holder.team_icon = (ImageView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.TEAM_ID);
			
			holder.remote = (RelativeLayout) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.REMOTE_ID);
			holder.remote_avatar = (ImageView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.REMOTE_AVATAR);
			holder.remote_name = (TextView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.REMOTE_NAME);
			holder.remote_stars = (TextView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.REMOTE_STARS);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Entity activity = activities.get(position);
		final ActivityBasic activityBasic = activity.getActivityBasic();
		final Entity owner = activity.getOwner();
		final EntityBasic ownerBasic = owner.getEntityBasic();
		// Every row resolves its target, since any row may show the target block.
		final Entity target = activity.getTarget();
		final EntityBasic targetBasic = target.getEntityBasic();
		
		holder.name.setText(ownerBasic.getDisplayName());
		
		holder.setAvatar(holder.avatar, owner);
		holder.content.setText(activityBasic.getText());
		// The stored date is scaled by 1000 to match the millisecond clock.
		holder.time.setText(Utilities.getRelativeTime(activityBasic.getDate()*1000, System.currentTimeMillis()));
		holder.like.setResource(activity);
		holder.comments.setResource(activity);
		
		//Show the target unless it is the current game
		if(!targetBasic.getGuid().equals(gameGuid)){
			holder.remote.setVisibility(View.VISIBLE);
			
			holder.remote_name.setText(targetBasic.getDisplayName());
					
			holder.setAvatar(holder.remote_avatar, target);
			
			holder.remote_stars.setText(Integer.toString(target.getRelationshipsSummary().getNumberOfFollowers()));
			
		}else{
			// Hidden explicitly, because a recycled row may still show a previous target.
			holder.remote.setVisibility(View.GONE);
		}
		
		//On click
		holder.discussion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(contentView != null) {
					contentView.next(new Discussion(context, activity));
				}
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder {

		private com.peldelix.sdk.UI.components.Discussion discussion;
		private ImageView avatar;
		private TextView name;
		private TextView content;
		private TextView time;
		private Like like;
		private Comments comments;
		private ImageView team_icon;
		
		private RelativeLayout remote;
		private ImageView remote_avatar;
		private TextView remote_name;
		private TextView remote_stars;
		
		/**
		 * Only "user" entities get a tap that opens UserProfile; other types have their listener
		 * cleared so a recycled view loses the old one. The avatar is then requested
		 * asynchronously and scaled to the scaler's 48 dp size; on failure the view keeps its
		 * current image.
		 */
		private void setAvatar(final ImageView imageView, final Entity entity) {
			if ("user".equals(entity.getEntityType())) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						contentView.next(new UserProfile(context, entity));
					}
				});
			} else {
				imageView.setOnClickListener(null);
			}
				
			GetImage op = new GetImage();
			op.url = entity.getEntityBasic().getAvatar();
			final OperationObserver observer = new OperationObserver(true) {
				@Override
				protected void onSuccess(OperationBase operation) {
					// Applies the bitmap only if this observer is still the view's tag, so a
					// recycled row never shows an avatar from an earlier bind.
					if(imageView.getTag() == this) {
						Bitmap bitmap = ((GetImage) operation).bitmap;
						imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, scaler.scale(48.0F), scaler.scale(48.0F), false));
					}
				}
				@Override
				protected void onFailure(OperationBase operation) { }
			};
			op.setObserver(observer);
			// Marks this request as the current one before it is sent.
			imageView.setTag(observer);
			OperationHandler.getInstance().sendOperation(op);
		}
	}
}
