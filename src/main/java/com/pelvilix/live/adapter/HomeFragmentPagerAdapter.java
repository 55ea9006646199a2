package com.pelvilix.live.adapter;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvilix.live.activity.LocalEditActivity;
import com.pelvilix.live.entities.TagInfo;
import com.pelvilix.live.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel editor's pages (type 1), one per channel class the app holds (the "TAGINFO" cache,
 * as the channel tab's pages), each running LocalEditActivity for its class's channels: order by
 * drag, love, hide, channel number.
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

	private final List<TagInfo> mTags;

	/** type: the kind of pages, 1 (the editor's) being the only one. */
	public HomeFragmentPagerAdapter(Context ctx, FragmentManager fm, int type) {
		super(fm);
		List<TagInfo> tags = DataUtils.getMeun(ctx, "TAGINFO");
		mTags = tags == null ? new ArrayList<TagInfo>() : tags;
	}

	@Override
	public Fragment getItem(int position) {
		return EditFragment.newInstance(mTags.get(position).getId());
	}

	@Override
	public int getCount() {
		return mTags.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTags.get(position).getName();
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
