/*
 * Supplies the rows for a discussion thread. Position 0 is the opening post and every later
 * position is a reply, all read from a shared ResourceFactory of activity entities. Each row
 * reuses a Discussion component view whose child views are cached in a ViewHolder, then filled
 * from the activity, its owner and, for the header only, its target. The current game's GUID is
 * read from the Session when the adapter is built and refreshed by an entity-changed observer, so
 * the header can hide a target that is the game itself. The header's load-more link hands off to
 * the LoadMoreListView's refresh listener, and avatars load asynchronously through GetImage
 * operations.
 */
package com.peldelix.sdk.UI.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.components.Comments;
import com.peldelix.sdk.UI.components.Follow;
import com.peldelix.sdk.UI.components.Like;
import com.peldelix.sdk.UI.components.LoadMoreListView;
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

/**
 * Adapter for the comment list. The first item is the discussion itself,
 * the following items are its replies.
 */

public class CommentAdapter extends BaseAdapter {

	Context context;
	LoadMoreListView loadMoreListView;
	private ResourceFactory<Entity> activities;
	ContentView contentView;
	/**
	 * Display density taken from the constructor's context, used by scale(int) to turn dp sizes
	 * into pixels.
	 */
	float scale;
	private String starterID; //Keeps track of the ID of the person who started the discussion
	/**
	 * Stays null while no game is in the session; String.equals(null) is false, so in that case
	 * the header always shows its target.
	 */
	private String gameGuid;
	
	public CommentAdapter(Context context, ResourceFactory<Entity> activities, LoadMoreListView loadMoreListView, ContentView contentView) {
		this.context = context;
		this.scale = context.getResources().getDisplayMetrics().density;
		this.loadMoreListView = loadMoreListView;
		this.activities = activities;
		this.contentView = contentView;
		
		Session session = Session.getInstance();
		if(session.has(Session.Entity.Type.GAME)) {
			this.gameGuid = Session.getInstance().get(Session.Entity.Type.GAME).getGuid();
		}
		// Re-reads the game GUID after any session entity change, but only while a game is
		// present; otherwise gameGuid keeps its last value.
		Session.addEntityChangedObserver(new EntityChangedObserver(false) {
			@Override
			protected void onEntityChanged(Session.Entity.Type type, com.peldelix.sdk.Session.Entity before,
					com.peldelix.sdk.Session.Entity after) {
				if(session.has(Session.Entity.Type.GAME)) {
					gameGuid = Session.getInstance().get(Session.Entity.Type.GAME).getGuid();
				}
			}
		});
	}
	
	/**
	 * Counts every loaded activity, with the header post as one of them.
	 */
	public int getCount() { return activities.size(); }

	/**
	 * Rows are read straight from activities inside getView rather than through getItem.
	 */
	public Object getItem(int position) { return null; }

	public long getItemId(int position) { return 0; }
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row view is built only when there is no recycled one; the holder caches the child
		// lookups and is kept as the view's tag.
		if (convertView == null) {
			convertView = new com.peldelix.sdk.UI.components.Discussion(context);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.AVATAR_ID);
			holder.name = (TextView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.NAME_ID);
			holder.content = (TextView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.CONTENT_ID);
			holder.time = (TextView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.TIME_ID);
			holder.like = (Like) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.HI5_ID);
			holder.comments = (Comments) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.COMMENT_ID);
			holder.team_icon = (ImageView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.TEAM_ID);
			holder.owner_icon = (ImageView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.OWNER_ID);
			// Starts hidden; every bind sets it again at the end of getView.
			holder.owner_icon.setVisibility(View.INVISIBLE);
			
			
			
			// The comments view mirrors the row's pressed and selected state.
			holder.comments.setDuplicateParentStateEnabled(true);
			
			holder.remote = (RelativeLayout) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.REMOTE_ID);
			holder.remote_avatar = (ImageView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.REMOTE_AVATAR);
			holder.remote_name = (TextView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.REMOTE_NAME);
			holder.remote_stars = (TextView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.REMOTE_STARS);
			holder.follow = (Follow) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.FOLLOW_ID);
			holder.follow.setVisibility(View.VISIBLE);
			
			holder.loadMore = (TextView) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.LOADMORE_ID);
			holder.progressBar = (ProgressBar) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.PROGRESSBAR_ID);
			holder.footer = (LinearLayout) convertView.findViewById(com.peldelix.sdk.UI.components.Discussion.FOOTER_ID);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		
		holder.position = position;
		
		final Entity activity = activities.get(position);
		final ActivityBasic activityBasic = activity.getActivityBasic();
		final Entity owner = activity.getOwner();
		final EntityBasic ownerBasic = owner.getEntityBasic();
		activity.getCommentsSummary();
		
		holder.name.setText(ownerBasic.getDisplayName());
				
		holder.setAvatar(holder.avatar, owner);
		holder.content.setText(activityBasic.getText());
		// The stored date is multiplied by 1000 so it is in the same millisecond unit as
		// System.currentTimeMillis() before the relative time is computed.
		holder.time.setText(Utilities.getRelativeTime(activityBasic.getDate()*1000, System.currentTimeMillis()));
		holder.like.setResource(activity);
		holder.comments.setResource(activity);
		holder.follow.setEntity(owner);
		
		//Header
		if(position==0){
			
			// Taken from the header owner each time row 0 is bound.
			this.starterID=owner.getEntityBasic().getGuid();
			
			holder.comments.setVisibility(View.VISIBLE);
			holder.footer.setBackgroundColor(Colors.ELEMENT_ACTIONBAR_BG_COLOR);
			// The header footer gets 8 dp of padding on both sides; reply rows instead get an 88
			// dp left indent further down.
			holder.footer.setPadding(scale(8), 0, scale(8), 0);
			// Both are reset here so a recycled header starts with no link or spinner, and the
			// link reappears only if both checks below pass.
			holder.loadMore.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			
			final Entity target = activity.getTarget();
			final EntityBasic targetBasic = target.getEntityBasic();
		
			//Show the target unless it is the current game
			if(!targetBasic.getGuid().equals(gameGuid)){
				
				holder.remote.setVisibility(View.VISIBLE);
				
				holder.remote_name.setText(targetBasic.getDisplayName());
						
				holder.setAvatar(holder.remote_avatar, target);
				
				// The target's follower count is what appears as its star text.
				holder.remote_stars.setText(Integer.toString(target.getRelationshipsSummary().getNumberOfFollowers()));
				
			}else{
				holder.remote.setVisibility(View.GONE);
			}
			
			if(activities.size()>=6){ //Only show loadmore if we have loaded 6 or more elements first.
				// Shows the link only while fewer replies are loaded than the header's comment
				// count; for example, 6 loaded items are 5 replies, so with 12 comments the link
				// shows, and with 13 loaded items and 12 comments it stays hidden.
				if((activities.size()-1) < activities.get(0).getCommentsSummary().getNumberOfComments()){
					holder.loadMore.setVisibility(View.VISIBLE);
					// A final copy of the holder, so the click listener can reach it.
					final ViewHolder holder2 = holder;
					holder.loadMore.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                    	
	                    	// Swaps the link for the spinner before asking for more; the spinner
	                    	// is hidden again the next time row 0 is bound.
	                    	holder2.loadMore.setVisibility(View.GONE);
	                    	holder2.progressBar.setVisibility(View.VISIBLE);
	                    	
	                    	loadMoreListView.getOnRefreshListener().onLoadMoreClicked();
	                    }
	                });
				}
	        }
			
		}else{ //Replies
			
			// Replies lose the load-more link, the comments counter and the target block, all of
			// which may remain from a recycled header view.
			holder.footer.setBackgroundColor(Color.WHITE);
			holder.loadMore.setVisibility(View.GONE);
			
			holder.comments.setVisibility(View.GONE);
			holder.remote.setVisibility(View.GONE);
			
			holder.footer.setPadding(scale(88), 0, 0, 0);
			
		}
		// Marks every row whose owner is the header's owner, the header included; INVISIBLE rather
		// than GONE keeps the icon's space, so all rows keep the same layout.
		if(activities.get(0).getOwner().getEntityBasic().getGuid().equals(owner.getEntityBasic().getGuid())){
			holder.owner_icon.setVisibility(View.VISIBLE);
		}else{
			holder.owner_icon.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	protected int scale(int size) {
      	return (int) (size * this.scale + 0.5);
    }
	
	/**
	 * An inner class, so its listeners can reach the adapter's context, contentView and scale().
	 */
	private class ViewHolder {

		public ImageView avatar;
		public TextView name;
		public TextView content;
		public TextView time;
		public Like like;
		public Comments comments;
		public int position;
		public LinearLayout footer;
		
		public ImageView team_icon;
		public ImageView owner_icon;
		
		public RelativeLayout remote;
		public ImageView remote_avatar;
		public TextView remote_name;
		public TextView remote_stars;
		public Follow follow;
		
		public TextView loadMore;
		
		public ProgressBar progressBar;
		
		/**
		 * Only "user" entities open a UserProfile on tap; other types get a null listener, so a
		 * recycled view drops the earlier row's handler. The image is then fetched asynchronously
		 * and scaled to 48 dp square; a failure leaves the current image as it is.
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
					// The tag holds the observer of the latest request for this view, so a late
					// result from an earlier bind of a recycled view is dropped.
					if(imageView.getTag() == this) {
						Bitmap bitmap = ((GetImage) operation).bitmap;
						imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, scale(48), scale(48), false));
					}
				}
				@Override
				protected void onFailure(OperationBase operation) { }
			};
			op.setObserver(observer);
			// Set before the request is sent, which makes this observer the current one for the
			// success check.
			imageView.setTag(observer);
			OperationHandler.getInstance().sendOperation(op);
		}
		
		/**
		 * Shows owner_icon when starterID equals the activity's own GUID; it never hides the icon.
		 */
		public void setOwnerIcon(ViewHolder holder, String starterID, Entity activity){
			if(starterID.equals(activity.getActivityBasic().getGuid())){
				holder.owner_icon.setVisibility(View.VISIBLE);
			}
		}
	}
}
