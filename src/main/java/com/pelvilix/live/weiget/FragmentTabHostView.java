package com.pelvilix.live.weiget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

/**
 * A TabHost whose tabs are fragments, shown in the container given to setup. A tab's fragment is
 * made the first time the tab is chosen and then only hidden and shown again, so it keeps its
 * view (and its pager's pages) while another tab is up.
 */
public class FragmentTabHostView extends TabHost implements TabHost.OnTabChangeListener {

	private final Map<String, Class<? extends Fragment>> tabs = new HashMap<String, Class<? extends Fragment>>();
	private FragmentActivity activity;
	private FragmentManager fragmentManager;
	private int containerId;
	private Fragment current;

	public FragmentTabHostView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(FragmentActivity activity, FragmentManager manager, int containerId) {
		setup();
		this.activity = activity;
		this.fragmentManager = manager;
		this.containerId = containerId;
		setOnTabChangedListener(this);
	}

	public void addTab(TabSpec spec, Class<? extends Fragment> fragmentClass) {
		spec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(activity);
			}
		});
		tabs.put(spec.getTag(), fragmentClass);
		addTab(spec);
		// The first tab added becomes the current one; show it if that did not tell the listener.
		if (current == null && spec.getTag().equals(getCurrentTabTag())) {
			onTabChanged(spec.getTag());
		}
	}

	@Override
	public void onTabChanged(String tag) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (current != null) {
			ft.hide(current);
		}
		current = fragmentManager.findFragmentByTag(tag);
		if (current == null) {
			current = Fragment.instantiate(activity, tabs.get(tag).getName());
			ft.add(containerId, current, tag);
		} else {
			ft.show(current);
		}
		ft.commit();
	}
}
