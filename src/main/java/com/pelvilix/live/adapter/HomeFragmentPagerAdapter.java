package com.pelvilix.live.adapter;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvilix.live.activity.LocalEditActivity;

/**
 * The channel editor's pages (type 1), one per channel type (the server's type ids 1..), each
 * running LocalEditActivity for its type's channels: order by drag, love, hide, channel number.
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

	/** The channel types' names, for the type ids 1, 2, ... */
	private static final String[] TYPES = { "新闻", "电视剧", "综艺", "体育", "少儿" };

	/** type: the kind of pages, 1 (the editor's) being the only one. */
	public HomeFragmentPagerAdapter(FragmentManager fm, int type) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return EditFragment.newInstance(position + 1);
	}

	@Override
	public int getCount() {
		return TYPES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TYPES[position];
	}

	/** A page that runs LocalEditActivity (its parent is the hosting activity) for one type. */
	public static class EditFragment extends Fragment {

		private static final String KEY_TYPE = "EditFragment:Type";
		private LocalActivityManager mManager;

		static EditFragment newInstance(int type) {
			EditFragment fragment = new EditFragment();
			Bundle args = new Bundle();
			args.putInt(KEY_TYPE, type);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			mManager = new LocalActivityManager(getActivity(), true);
			mManager.dispatchCreate(null);
			Intent intent = new Intent(getActivity(), LocalEditActivity.class);
			intent.putExtra("tag", "" + getArguments().getInt(KEY_TYPE));
			return mManager.startActivity("edit", intent).getDecorView();
		}

		@Override
		public void onResume() {
			super.onResume();
			mManager.dispatchResume();
		}

		@Override
		public void onPause() {
			super.onPause();
			mManager.dispatchPause(getActivity().isFinishing());
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			mManager.dispatchDestroy(true);
		}
	}
}
