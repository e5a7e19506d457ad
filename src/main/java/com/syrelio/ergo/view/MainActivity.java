/*
 * Hosts the app's four-tab bottom bar (home, profile, quick tour, more) and swaps tab icons and
 * text colors to mark the selected tab, in a style picked by the "is_professional" preference.
 * onCreate registers a ConnectionReceiver, builds the tabs, adds a touch listener per tab and
 * records "app_running" as true; onDestroy undoes the receiver and sets the flag false. Tapping
 * the already selected tab resets that tab's BaseActivity, and a static flag requests a reset when
 * the profile tab is next selected. Action 800 from receiveNotify starts DownloadService, and a
 * static reference to the last created instance lets other code reach the activity.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.syrelio.ergo.activities.QuickTourActivity;
import com.syrelio.ergo.controller.ConnectionReceiver;
import com.syrelio.ergo.controller.DataManager;
import com.syrelio.ergo.controller.DownloadService;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo2.R;

import java.util.ArrayList;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener, CommonDefine, INotifyReceiver
{
	/**
	 * Tag for Log calls; it holds the runtime class name, so a subclass logs under its own name.
	 */
	private String TAG = this.getClass().getName();
	private TabHost tabHost;
	/**
	 * Index of the selected tab, written by onTabChanged.
	 */
	private int tabIndex;
	/**
	 * Indicator icons and titles in the order the tabs were added, so list position equals tab
	 * position; onTabChanged reads positions 0 to 3 and needs exactly these four tabs.
	 */
	private ArrayList<ImageView> arrTabIcon = new ArrayList<ImageView>();
	private ArrayList<TextView> arrTabText = new ArrayList<TextView>();
	/**
	 * Index of the last tab touched by the user; only the touch listener updates it, so a switch
	 * made through setCurrentTab leaves it at the last touched index.
	 */
	private int preTabIndex = 0;
	private ConnectionReceiver broadcastReceiver;
	SharedPreferences prefs;
	/**
	 * Set at the end of onCreate and read by getInstance; onDestroy does not clear it.
	 */
	private static MainActivity me;
	public static final int type = -1;
	/**
	 * When true, the next selection of the profile tab clears it and resets that tab's activity.
	 */
	public static boolean changeRoleFlag = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Stores this activity in DataManager's static context field before anything else in the
		// app runs from here.
		DataManager.context = this;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
		broadcastReceiver = new ConnectionReceiver();
		broadcastReceiver.setParent(this);
		// Only senders holding the ALLOW_BROADCAST permission can deliver to this receiver;
		// setParent lets the receiver pass messages back through receiveNotify.
		this.registerReceiver(broadcastReceiver, intentFilter, "android.permission.ALLOW_BROADCAST", null);

		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_layout);
		setTabs();

		// Touch listeners are attached after setTabs because the tab widget has no child views
		// until the tabs are added.
		int tab_count = tabHost.getTabWidget().getTabCount();
		for (int i = 0; i < tab_count; i++)
			setTabTouchListener(i);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		// Run from onCreate, this sets the flag to true, and onDestroy sets it back to false.
		edit.remove("app_running");
		edit.putBoolean("app_running", true);
		edit.commit();

		me = this;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.getBoolean("is_professional", false);
	}

	/**
	 * Builds the tabs in a fixed order from position 0 to 3; the home tab's first icon follows the
	 * "is_professional" preference, and the other tabs use the five-argument addTab.
	 */
	public void setTabs()
	{
		tabHost = getTabHost();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean userRole = prefs.getBoolean("is_professional", false);
		if (userRole)
			addTab(R.string.tab_home, R.drawable.ico_footer_home_hover, BaseActivity.class, 0, 0, userRole);
		else
			addTab(R.string.tab_home, R.drawable.ico_footer_home_hover_public, BaseActivity.class, 0, 0, userRole);

		addTab(R.string.tab_profile, R.drawable.ico_footer_profile, BaseActivity.class, 1, 1);
		addTab(R.string.tab_quicktour, R.drawable.ico_footer_tutorial, BaseActivity.class, 2, 2);
		addTab(R.string.tab_more, R.drawable.ico_footer_more, BaseActivity.class, 3, 3);
		tabIndex = 0;
		preTabIndex = 0;
		tabHost.setOnTabChangedListener(this);
	}

	public void backHomeView()
	{
	}

	/**
	 * Adds one tab whose content is the given activity with a "type_view" extra; its tag is the
	 * decimal text of labelId, so onTabChanged matches tabs by comparing tabId with String.valueOf
	 * of the same resource id. A false userRole also gives the title the public selected color.
	 */
	private void addTab(int labelId, int drawableId, Class activity, int typeView, int index, boolean userRole)
	{
		Intent intend = new Intent(this, activity);
		Bundle mBundle = new Bundle();
		mBundle.putInt("type_view", typeView);
		intend.putExtras(mBundle);
		intend.getExtras().putInt("type_view", typeView);
		TabHost.TabSpec spec = tabHost.newTabSpec(labelId + "");
		// Inflating with the tab widget as parent but without attaching it lets the layout's
		// parameters apply, and the TabSpec then owns the view.
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(labelId);
		if (!userRole)
			title.setTextColor(getResources().getColor(R.color.tab_text_color_selected_public));
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);
		spec.setIndicator(tabIndicator);
		spec.setContent(intend);
		// The indicator is tagged with its tab position.
		tabIndicator.setTag(index);
		tabHost.addTab(spec);

		// Added last so a failure above leaves both lists unchanged and still in step with the
		// tabs.
		arrTabIcon.add(icon);
		arrTabText.add(title);
	}

	/**
	 * Adds a tab in the default style; typeView 2 always opens QuickTourActivity, ignoring the
	 * activity argument and adding no "type_view" extra.
	 */
	private void addTab(int labelId, int drawableId, Class activity, int typeView, int index)
	{
		Intent intend;
		// the quick tour tab opens its own activity instead of a BaseActivity view
		if (typeView == 2)
			intend = new Intent(this, QuickTourActivity.class);
		else
		{
			intend = new Intent(this, activity);
			Bundle mBundle = new Bundle();
			mBundle.putInt("type_view", typeView);
			intend.putExtras(mBundle);
			intend.getExtras().putInt("type_view", typeView);
		}
		TabHost.TabSpec spec = tabHost.newTabSpec(labelId + "");
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(labelId);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);
		spec.setIndicator(tabIndicator);
		spec.setContent(intend);
		tabIndicator.setTag(index);
		tabHost.addTab(spec);

		arrTabIcon.add(icon);
		arrTabText.add(title);
	}

	/**
	 * Watches touches on tab position index; returning false lets the tab widget still handle the
	 * tap as a normal selection.
	 */
	private void setTabTouchListener(final int index)
	{
		View v = tabHost.getTabWidget().getChildAt(index);
		if (v != null)
		{
			v.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(final View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						// tapping the already selected tab resets its activity
						if (index == preTabIndex)
						{
							String tab_id = tabHost.getCurrentTabTag();
							Activity act = getLocalActivityManager().getActivity(tab_id);
							if (act instanceof BaseActivity)
								((BaseActivity) act).resetActivity();
						}
						preTabIndex = index;
					}
					return false;
				}
			});
		}
	}

	@Override
	public void onTabChanged(String tabId)
	{
		int selectIndex = tabHost.getCurrentTab();
		tabIndex = selectIndex;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean userRole = prefs.getBoolean("is_professional", false);
		if (userRole)
		{
			if (tabId.equals(String.valueOf(R.string.tab_home)))
			{
				arrTabIcon.get(0).setImageResource(R.drawable.ico_footer_home_hover);
				arrTabIcon.get(1).setImageResource(R.drawable.ico_footer_profile);
				arrTabIcon.get(2).setImageResource(R.drawable.ico_footer_tutorial);
				arrTabIcon.get(3).setImageResource(R.drawable.ico_footer_more);
	
				arrTabText.get(0).setTextColor(this.getResources().getColor(R.color.tab_text_color_selected));
				arrTabText.get(1).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(2).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(3).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				tabIndex = 0;
			}
	
			if (tabId.equals(String.valueOf(R.string.tab_profile)))
			{
				arrTabIcon.get(0).setImageResource(R.drawable.ico_footer_home);
				arrTabIcon.get(1).setImageResource(R.drawable.ico_footer_profile_hover);
				arrTabIcon.get(2).setImageResource(R.drawable.ico_footer_tutorial);
				arrTabIcon.get(3).setImageResource(R.drawable.ico_footer_more);
	
				arrTabText.get(0).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(1).setTextColor(this.getResources().getColor(R.color.tab_text_color_selected));
				arrTabText.get(2).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(3).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				tabIndex = 1;
			}
	
			if (tabId.equals(String.valueOf(R.string.tab_quicktour)))
			{
				arrTabIcon.get(0).setImageResource(R.drawable.ico_footer_home);
				arrTabIcon.get(1).setImageResource(R.drawable.ico_footer_profile);
				arrTabIcon.get(2).setImageResource(R.drawable.ico_footer_tutorial_hover_public);
				arrTabIcon.get(3).setImageResource(R.drawable.ico_footer_more);
	
				arrTabText.get(0).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(1).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(2).setTextColor(this.getResources().getColor(R.color.tab_text_color_selected));
				arrTabText.get(3).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				tabIndex = 2;
			}
	
			if (tabId.equals(String.valueOf(R.string.tab_more)))
			{
				arrTabIcon.get(0).setImageResource(R.drawable.ico_footer_home);
				arrTabIcon.get(1).setImageResource(R.drawable.ico_footer_profile);
				arrTabIcon.get(2).setImageResource(R.drawable.ico_footer_tutorial);
				arrTabIcon.get(3).setImageResource(R.drawable.ico_footer_more_hover);
	
				arrTabText.get(0).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(1).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(2).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(3).setTextColor(this.getResources().getColor(R.color.tab_text_color_selected));
				tabIndex = 3;
			}
		}
		else
		{
			if (tabId.equals(String.valueOf(R.string.tab_home)))
			{
				arrTabIcon.get(0).setImageResource(R.drawable.ico_footer_home_hover_public);
				arrTabIcon.get(1).setImageResource(R.drawable.ico_footer_profile);
				arrTabIcon.get(2).setImageResource(R.drawable.ico_footer_tutorial);
				arrTabIcon.get(3).setImageResource(R.drawable.ico_footer_more);
	
				arrTabText.get(0).setTextColor(this.getResources().getColor(R.color.tab_text_color_selected_public));
				arrTabText.get(1).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(2).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(3).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				tabIndex = 0;
			}
	
			if (tabId.equals(String.valueOf(R.string.tab_profile)))
			{
				arrTabIcon.get(0).setImageResource(R.drawable.ico_footer_home);
				arrTabIcon.get(1).setImageResource(R.drawable.ico_footer_profile_hover_public);
				arrTabIcon.get(2).setImageResource(R.drawable.ico_footer_tutorial);
				arrTabIcon.get(3).setImageResource(R.drawable.ico_footer_more);
	
				arrTabText.get(0).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(1).setTextColor(this.getResources().getColor(R.color.tab_text_color_selected_public));
				arrTabText.get(2).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(3).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				tabIndex = 1;
			}
	
			if (tabId.equals(String.valueOf(R.string.tab_quicktour)))
			{
				arrTabIcon.get(0).setImageResource(R.drawable.ico_footer_home);
				arrTabIcon.get(1).setImageResource(R.drawable.ico_footer_profile);
				arrTabIcon.get(2).setImageResource(R.drawable.ico_footer_tutorial_hover_public);
				arrTabIcon.get(3).setImageResource(R.drawable.ico_footer_more);
	
				arrTabText.get(0).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(1).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(2).setTextColor(this.getResources().getColor(R.color.tab_text_color_selected_public));
				arrTabText.get(3).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				tabIndex = 2;
			}
	
			if (tabId.equals(String.valueOf(R.string.tab_more)))
			{
				arrTabIcon.get(0).setImageResource(R.drawable.ico_footer_home);
				arrTabIcon.get(1).setImageResource(R.drawable.ico_footer_profile);
				arrTabIcon.get(2).setImageResource(R.drawable.ico_footer_tutorial);
				arrTabIcon.get(3).setImageResource(R.drawable.ico_footer_more_hover_public);
	
				arrTabText.get(0).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(1).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(2).setTextColor(this.getResources().getColor(R.color.tab_text_color));
				arrTabText.get(3).setTextColor(this.getResources().getColor(R.color.tab_text_color_selected_public));
				tabIndex = 3;				
			}
		}

		// The role-change reset only runs once the profile tab (position 1) is shown, so its
		// activity is the current one that resetCurrentTabActvity finds.
		if ((tabIndex == 1) && changeRoleFlag)
		{
			changeRoleFlag = false;
			resetCurrentTabActvity();
		}
	}
	@Override
	public void receiveNotify(IMessage message)
	{
		int action = ((Message) message).getAction();
		int param1 = ((Message) message).getParam1();

		switch (action)
		{
			case 800:
				try
				{
					// Starts DownloadService with the "start_after_wifi_anable" action; any
					// failure is logged and not rethrown.
					Intent intent = new Intent(this, DownloadService.class);
					intent.setAction("start_after_wifi_anable");
					startService(intent);
				}
				catch (Exception e)
				{
					Log.d("Error : ", e.toString());
					Log.i(TAG, e.getMessage());
				}
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	public void setCurrentTab(int index)
	{
		tabHost.setCurrentTab(index);
	}

	@Override
	public void onDestroy()
	{
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		this.unregisterReceiver(broadcastReceiver);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove("app_running");
		edit.putBoolean("app_running", false);
		edit.commit();
		super.onDestroy();
	}
	
	/**
	 * isShown also checks parent views, so if any parent is hidden the bar is set to VISIBLE
	 * rather than GONE.
	 */
	public void hideShowMenuBar()
	{
		if( tabHost.getTabWidget().isShown())
			tabHost.getTabWidget().setVisibility(View.GONE);
		else
			tabHost.getTabWidget().setVisibility(View.VISIBLE);
	}
	
	public void showMenuBar()
	{
		tabHost.getTabWidget().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Calls reset on the current tab's activity when it is a BaseActivity, looked up by tab tag as
	 * in the touch listener.
	 */
	public void resetCurrentTabActvity()
	{
		String tab_id = tabHost.getCurrentTabTag();
		Activity act = getLocalActivityManager().getActivity(tab_id);
		if (act instanceof BaseActivity)
		{
			((BaseActivity) act).reset();
		}
	}
	
	/**
	 * Returns the instance stored by the most recent onCreate, or null if none has run.
	 */
	public static final MainActivity getInstance()
	{
		return me;
	}
}
