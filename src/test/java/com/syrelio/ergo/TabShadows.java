/*
 * Robolectric shadows that leave TabHost, TabSpec and TabActivity to their platform code. They
 * replace LocalActivityManager with a map from tab id to an activity built by Robolectric, whose
 * window the tab then shows.
 */
package com.syrelio.ergo;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabActivity shadows keep tabs in a list of their own and start no tab content, and
 * the platform's LocalActivityManager needs a system server. These shadows let the real TabHost run, and start each
 * tab's activity with Robolectric, as the platform would start it inside the tab.
 */
public class TabShadows {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		/**
		 * Activities already built, by tab id, for this one manager.
		 */
		private final Map<String, Activity> started = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			Activity activity = started.get(id);
			if (activity == null) {
				// The intent must name its component; otherwise getComponent() is null and this
				// throws.
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// A later start with the same id returns this same activity, so a tab keeps its
				// state when reselected. The controller does not make it visible, since the
				// TabHost adds the returned window's decor view itself.
				activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
				started.put(id, activity);
			}
			return activity.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}
}
