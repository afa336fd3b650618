/*
 * A horizontal row of equal-width buttons where one id is active at a time. addButton stores each
 * button in a SparseArray under its caller-chosen id and inserts a separator before it. Selection
 * changes through a user click or through activate. An optional listener receives the previous and
 * next ids and can veto the change by returning false.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;

public class SegmentedControl extends LinearLayout implements View.OnClickListener {

	/**
	 * Holds the first added id after addButton, but no button is drawn as selected until activate
	 * or a click.
	 */
	private int active = 0;
	private SparseArray<SegmentedButton> buttons = new SparseArray<>();
	private Utilities.Scaler scaler;
	
	public SegmentedControl(Context context) {
		super(context);
		scaler = new Utilities.Scaler(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	public int getActive() {
		return active;
	}
	
	private OnActivatedListener onActivatedListener;
	
	public void setOnActivatedListener(OnActivatedListener listener) {
		onActivatedListener = listener;
	}
	
	public void addButton(int id, String text) {
		
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				0, scaler.scale(48));
		buttonLayoutParams.weight = 1;
		
		View separator = new View(getContext());
		separator.setLayoutParams(new LinearLayout.LayoutParams(scaler.scale(1), scaler.scale(48)));
		separator.setBackgroundColor(Colors.ELEMENT_SEGMENTED_DIVIDER_BG_COLOR);
		// The separator added before the first button stays hidden, so dividers appear only
		// between buttons.
		separator.setVisibility(View.GONE);
		addView(separator);
		
		SegmentedButton button = new SegmentedButton(getContext());
		button.setText(text);
		button.setOnClickListener(this);
		buttons.put(id, button);
		addView(button);
		
		if (buttons.size() == 1)
			active = id;
		
		if (buttons.size() > 1)
			separator.setVisibility(View.VISIBLE);
	}
	
	/**
	 * With callListener false the listener is skipped and the change cannot be vetoed.
	 */
	public void activate(int id, boolean callListener) {
		
		if ((onActivatedListener != null) && callListener) {
			if (onActivatedListener.onActivated(active, id) == false)
				return;
		}
		
		active = id;
		
		// Clearing every button before selecting one keeps exactly one button selected.
		for (int i = 0; i < buttons.size(); i++)
			buttons.get(buttons.keyAt(i)).setSelected(false);
		
		buttons.get(id).setSelected(true);
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Maps the clicked view back to its id; SparseArray.indexOfValue matches by reference, so
		// this finds the very button instance that was stored.
		int id = buttons.keyAt(buttons.indexOfValue((SegmentedButton) v));
		
		if (onActivatedListener != null) {
			// On a veto, the active id and the selection states stay unchanged.
			if (onActivatedListener.onActivated(active, id) == false)
				return;
		}
		
		active = id;
		
		for (int i = 0; i < buttons.size(); i++)
			buttons.get(buttons.keyAt(i)).setSelected(false);
		
		v.setSelected(true);
		
	}
	
	public interface OnActivatedListener {
		/**
		 * 
		 * @param prev
		 * @param next
		 * @return true to approve the action, false to block it
		 */
		public boolean onActivated(int prev, int next);
	}
	
}
