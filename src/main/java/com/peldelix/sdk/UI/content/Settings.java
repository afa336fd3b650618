/*
 * Shows a settings list whose rows are string keys, turned into display text through
 * StringsResource. Terms and privacy rows open floating web views. The logout row sends
 * DeleteSession and leaves the screen. A login header sits above the list while the session has no
 * user. An entity observer keeps that header and the logout row in step with sign-in changes. The
 * titles list is shared by the screen and its adapter, and each change to it is followed by
 * notifyDataSetChanged.
 */
package com.peldelix.sdk.UI.content;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.FloatingScreen;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.components.FloatingWebView;
import com.peldelix.sdk.UI.components.LoginHeader;
import com.peldelix.sdk.UI.components.MenuRow;
import com.peldelix.sdk.observers.EntityChangedObserver;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.DeleteSession;
import com.peldelix.sdk.strings.StringsResource;
import com.peldelix.sdk.strings.languages.Language;

import java.util.ArrayList;

public class Settings extends ContentView
{
	ListView settingsList;
	FloatingScreen screen;
	Button logout;
	LinearLayout loginHeader;
	/**
	 * Holds keys, not display text. The adapter resolves them for display, and the click handler
	 * compares the keys.
	 */
	ArrayList<String> titles = new ArrayList<String>();
	SettingsAdapter adapter;

	public Settings(Context context)
	{
		super(context);

		setTitle(StringsResource.getInstance().get("SettingsTitle"));

		titles.add("SettingsTC");
		titles.add("SettingsPrivacy");

		ShapeDrawable divider = new ShapeDrawable(new RectShape());
		divider.getPaint().setColor(0xffdddddd);
		divider.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		divider.setIntrinsicHeight(scale(1));

		settingsList = new ListView(getContext());
		settingsList.setDivider(divider);
		loginHeader = new LoginHeader(getContext());
		addView(settingsList);
		
		// The header is added before setAdapter, which ListView required on platform versions
		// before API 19.
		if(!session.has(Session.Entity.Type.USER))
			settingsList.addHeaderView(loginHeader);

		if (session.has(Session.Entity.Type.USER))
		{
			titles.add("SettingsLogout");
		}
		
		settingsList.setAdapter(adapter = new SettingsAdapter(getContext()));

		settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Once a header exists, ListView wraps the adapter, so position i counts the
				// header. The wrapper maps positions back and returns null for the header row,
				// which matches no key.
				String item = (String) adapterView.getAdapter().getItem(i);

				if ("SettingsTC".equalsIgnoreCase(item))
				{
					screen = new FloatingScreen(getContext());
					screen.addContentView(new FloatingWebView(getContext(), StringsResource.getInstance().get("TermsTitle"), "http://www.games-portal.example/terms-conditions"));
					Layer.getInstance().addFloatingScreen(screen);
				}
				else if ("SettingsPrivacy".equalsIgnoreCase(item))
				{
					screen = new FloatingScreen(getContext());
					screen.addContentView(new FloatingWebView(getContext(), StringsResource.getInstance().get(Language.PRIVACY_TITLE), "http://www.games-portal.example/terms-conditions#privacy"));
					Layer.getInstance().addFloatingScreen(screen);
				}
				else if ("SettingsLogout".equalsIgnoreCase(item))
				{
					// DeleteSession is sent with no observer. The screen goes back and the menu
					// animates in without waiting for the reply.
					DeleteSession deleteSession = new DeleteSession();
					OperationHandler.getInstance().sendOperation(deleteSession);
					previous();
					animateMenuIn();
				}
			}
		});

		// When a user signs in while this screen is open, the login header goes and a single
		// logout row is shown; when the user goes, the header comes back in its place.
		entityChangedObserver = new EntityChangedObserver(true)
		{
			@Override
			public void onEntityChanged(Session.Entity.Type entityType, Session.Entity entityBefore, Session.Entity entityAfter)
			{
				if (entityType == Session.Entity.Type.USER)
				{
					settingsList.removeHeaderView(loginHeader);
					// Removing before the conditional add keeps the logout row to at most one.
					// Removing an absent entry or header changes nothing.
					titles.remove("SettingsLogout");
					if (entityAfter != null)
						titles.add("SettingsLogout");
					else
						settingsList.addHeaderView(loginHeader);
					adapter.notifyDataSetChanged();
				}
			}
		};
	}

	private class SettingsAdapter extends BaseAdapter
	{
		private class ViewHolder
		{
			public TextView title;
			public ImageView icon;
		}

		Context context;

		public SettingsAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return titles.size();
		}

		@Override
		public Object getItem(int i)
		{
			return titles.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			// No stable ids are given, and the click handler works by position.
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			ViewHolder viewHolder;

			if (view == null)
			{
				view = new MenuRow(context);

				// 101 and 102 are the title and icon view ids inside MenuRow
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) view.findViewById(101);
				viewHolder.icon = (ImageView) view.findViewById(102);
				// INVISIBLE hides the icon but keeps its space, so titles stay aligned with other
				// MenuRow lists.
				viewHolder.icon.setVisibility(View.INVISIBLE);

				view.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) view.getTag();
			}

			// The text is looked up on every bind, so each row shows the current string for its
			// key.
			viewHolder.title.setText(StringsResource.getInstance().get(titles.get(i)));

			return view;
		}
	}
}
