/*
 * A content screen for one activity's comment thread, with a CommentList filling the area above an
 * Input bar anchored to the bottom. Submitting text sends a Discuss operation aimed at the
 * activity; on success the activity's local comment count goes up by one and the list reloads.
 * When the device is online and no user is signed in, an Authenticate floating screen opens first
 * and the same text is submitted again on close if a user then exists. While attached to a window,
 * the screen reloads comments when the network comes back.
 */
package com.peldelix.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.FloatingScreen;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.Screen;
import com.peldelix.sdk.UI.components.CommentList;
import com.peldelix.sdk.UI.components.Input;
import com.peldelix.sdk.error.ErrorManager;
import com.peldelix.sdk.observers.QueueableOperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.Discuss;
import com.peldelix.sdk.resources.Entity;
import com.peldelix.sdk.strings.StringsResource;

@SuppressLint("ViewConstructor")
public class Discussion extends ContentView {

	private CommentList comments;
	private Input input;
	/**
	 * Kept in a field so the same instance is added on attach and removed on detach.
	 */
	private Layer.OnNetworkChangeListener onNetworkChangeListener = new Layer.OnNetworkChangeListener() {
		@Override
		public void OnNetworkChange(boolean hasConnection) {
			if(hasConnection) {
				// The listener is created by a field initializer, before the constructor assigns
				// comments.
				if(comments != null) {
					comments.loadMore(false);
				}
			}
		}
	};
	
	public Discussion(Context context, final Entity activity) {
		super(context);
		
		setTitle(StringsResource.getInstance().get("SocialBarCommentsTitle"));
		
		comments = new CommentList(context, this, activity);
		comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the header row focuses the input and forces the soft keyboard up.
				if(position == 0) {
					input.requestFocus();
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			}
		});
		
		input = new Input(getContext(), StringsResource.getInstance().get("SocialBarCommentPostPlaceholder"), new Input.OnSubmitListener() {
			@Override
			public void onSubmit(final Input input, final String text) {
				// The login prompt is used only while online; with no connection the send path
				// runs even without a user, and the result may come back through onQueue.
				if(OperationHandler.connectivity && !session.has(Session.Entity.Type.USER)) {
					FloatingScreen screen = new FloatingScreen(getContext());
					Authenticate authenticate = new Authenticate(
							getContext(),
							StringsResource.getInstance().get("LogInTitle"));
					screen.addContentView(authenticate);
					screen.setOnCloseListener(new Screen.OnCloseListener() {
						@Override
						public void onClose() {
							if(session.has(Session.Entity.Type.USER)) {
								// Retries with the same text; if the screen closes with no user
								// signed in, nothing is sent.
								onSubmit(input, text);
							}
						}
					});
					Layer.getInstance().addFloatingScreen(screen);
				} else {
					// The loading state is cleared in each of the three outcomes below: success,
					// queued and failure.
					setLoading(true);
					Discuss discuss = new Discuss();
					discuss.target = activity.getActivityBasic().getGuid();
					discuss.comment = text;
					discuss.setObserver(new QueueableOperationObserver(true) {
						@Override
						protected void onSuccess(OperationBase operation) {
							setLoading(false);
							input.clear();
							// The local count grows by one before the list reloads.
							activity.getCommentsSummary().setNumberOfComments(activity.getCommentsSummary().getNumberOfComments() + 1);
							comments.loadMore(true);
						}
						
						@Override
						protected void onQueue(OperationBase operation) {
							setLoading(false);
						}
						
						@Override
						protected void onFailure(OperationBase operation) {
							setLoading(false);
							// The message is chosen by the connectivity flag as it stands when the
							// failure arrives.
							if(!OperationHandler.connectivity) {
								ErrorManager.error(getContext(), ErrorManager.Error.NoInternetConnection);
							} else {
								ErrorManager.error(getContext(), ErrorManager.Error.GenericErrorOccurred);
							}
						}
					});
					operationHandler.sendOperation(discuss);
					
				}
			}
		});
		
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout frame = new FrameLayout(getContext());
		frame.setScrollContainer(false);
		frame.setLayoutParams(frameLayoutParams);
		
		LinearLayout commentsFrame = new LinearLayout(getContext());
		commentsFrame.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams commentsFrameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		
		// The 48 dp bottom margin leaves room for the input bar, which is laid over the bottom of
		// the same FrameLayout.
		commentsFrameParams.setMargins(0, 0, 0, scale(48));
		commentsFrame.setLayoutParams(commentsFrameParams);
		
		android.widget.LinearLayout.LayoutParams flp3 = new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		flp3.gravity = Gravity.BOTTOM;
		
		commentsFrame.addView(comments);
		
		FrameLayout.LayoutParams inputParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		inputParams.gravity = Gravity.BOTTOM;
		input.setLayoutParams(inputParams);
		
		frame.addView(commentsFrame);
		// Added after the comments, so the input is drawn above them.
		frame.addView(input);
		
		
		addStaticView(frame);
		
	}
	
	/**
	 * Network listening is paired with window attachment, so a detached screen gets no reload
	 * callbacks.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Layer.addOnNetworkChangeListener(onNetworkChangeListener);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Layer.removeOnNetworkChangeListener(onNetworkChangeListener);
	}

}
