package com.pelvilix.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.activity.ChannelProgramDetailsActivity;
import com.pelvilix.live.entities.RecommendPlayProgramInfo;
import com.pelvilix.live.entities.TagInfo;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.fragment.HomeStyleFragment;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a home tab, one per tag, titled by the tag's name.
 * Type 2: channel grids (HomeStyleFragment). Without tags (the channel tab) the pages are the
 * user's channels, "最近" (all channels, what is on now) and the cached programme classes.
 * Types 4 and 8: the hot programmes (HOT_PROGRAM), a page per class with tags (4), else all on
 * one page.
 */
public class TabFragmentStatePagerViewAdapter extends FragmentStatePagerAdapter {

	private final List<TagInfo> tagInfos;
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	public TabFragmentStatePagerViewAdapter(Context ctx, FragmentManager fm, int type) {
		this(ctx, fm, type, null);
	}

	public TabFragmentStatePagerViewAdapter(Context ctx, FragmentManager fm, int type, List<TagInfo> tags) {
		super(fm);
		if (type == 2 && tags == null) {
			tags = new ArrayList<TagInfo>();
			tags.add(new TagInfo(-1, ctx.getString(R.string.app_select)));
			tags.add(new TagInfo(0, "最近"));
			List<TagInfo> cached = DataUtils.getMeun(ctx, "TAGINFO");
			if (!Utility.isEmpty(cached)) {
				tags.addAll(cached);
			}
		} else if (Utility.isEmpty(tags)) {
			tags = getEmptyTagInfo();
		}
		tagInfos = tags;
		for (TagInfo tag : tagInfos) {
			fragments.add(type == 2 ? HomeStyleFragment.newInstance(tag) : HotProgramFragment.newInstance(tag));
		}
	}

	/** One page for everything. */
	public static List<TagInfo> getEmptyTagInfo() {
		List<TagInfo> tags = new ArrayList<TagInfo>();
		tags.add(new TagInfo(0, "全部"));
		return tags;
	}

	public List<Fragment> getFragments() {
		return fragments;
	}

	public List<TagInfo> getTagInfo() {
		return tagInfos;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		// The pages go to the activity's FragmentManager, which finds their container by id: each
		// tab's pager (all R.id.pager) needs an id of its own.
		if (container.getId() == R.id.pager) {
			container.setId(View.generateViewId());
		}
		super.startUpdate(container);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tagInfos.get(position).getName();
	}

	/**
	 * A page of hot programmes, those of its class (all for id 0), as the server has them now. A
	 * tap opens the programme's column in ChannelProgramDetailsActivity.
	 */
	public static class HotProgramFragment extends Fragment {

		private static final String KEY_TAG = "HotProgramFragment:Tag";
		private TagInfo mInfo;
		private ListView mListView;

		public static HotProgramFragment newInstance(TagInfo tag) {
			HotProgramFragment fragment = new HotProgramFragment();
			Bundle args = new Bundle();
			args.putSerializable(KEY_TAG, tag);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			mInfo = (TagInfo) getArguments().getSerializable(KEY_TAG);
			mListView = new ListView(getActivity());
			new AsyncTask<Void, Void, List<RecommendPlayProgramInfo>>() {
				@Override
				protected List<RecommendPlayProgramInfo> doInBackground(Void... params) {
					try {
						int from = (Contants.APP_VERSION == 0 || Contants.APP_VERSION == 40) ? 1 : 0;
						return new ChannelInfoBusinessManageImpl(getActivity()).requestHotProgram(0, mInfo.getId(), from);
					} catch (ChannelProgramException e) {
						return new ArrayList<RecommendPlayProgramInfo>();
					}
				}

				@Override
				protected void onPostExecute(List<RecommendPlayProgramInfo> list) {
					show(list);
				}
			}.execute();
			return mListView;
		}

		private void show(final List<RecommendPlayProgramInfo> list) {
			if (getActivity() == null) {
				return;
			}
			List<String> names = new ArrayList<String>();
			for (RecommendPlayProgramInfo info : list) {
				names.add(info.getName());
			}
			mListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					RecommendPlayProgramInfo info = list.get(position);
					Intent intent = new Intent(getActivity(), ChannelProgramDetailsActivity.class);
					intent.putExtra("hotfragment", true);
					intent.putExtra("programLanmuId", info.getLanmuId());
					intent.putExtra("channelId", info.getChannelId());
					intent.putExtra("channelProgramEPGId", info.getEpgId());
					intent.putExtra("channelName", info.getName());
					startActivity(intent);
				}
			});
		}
	}
}
