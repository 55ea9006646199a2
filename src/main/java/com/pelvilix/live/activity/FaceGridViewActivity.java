/*
 * Shows a grid of emoticon images from a FaceAdapter in mode 1 and inserts the tapped one into the
 * msg EditText of the parent SocketMessageActivity. Each cell's view tag holds the text that the
 * image span covers, and the adapter's item id is used as the drawable resource id. Nothing is
 * inserted when the activity has no parent.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.pelvilix.live.R;
import com.pelvilix.live.adapter.FaceAdapter;
import com.pelvilix.live.utils.Utility;

/**
 * 
 * @Description 表情Gridview
 */
public class FaceGridViewActivity extends Activity {
	// 表情
	private GridView mGridView;

	private FaceAdapter mGridViewFaceAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.onError(this);
		setContentView(R.layout.face_gridview);
		// 初始化控件
		initWeidget();
		// 绑定监听器
		bindWidgetListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		Utility.onPause(this);
	};
	@Override
	protected void onResume() {
		super.onResume();

		Utility.onResume(this);
	};

	/**
	 * 
	 * @Description 初始化控件
	 * 
	 */
	public void initWeidget() {
		mGridView = (GridView) findViewById(R.id.face_grid);
		// 表情适配器
		mGridViewFaceAdapter = new FaceAdapter(this,
				1);

		mGridView.setAdapter(mGridViewFaceAdapter);
	}

	/**
	 * 
	 * @Description 监听器
	 * 
	 */
	private void bindWidgetListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里插入选择的表情
				SpannableString ss = new SpannableString(view.getTag()
						.toString());
				// The item id serves directly as a drawable resource id; the bounds fix the drawn
				// image at 35 by 35 pixels.
				Drawable d = getResources().getDrawable((int) mGridViewFaceAdapter.getItemId(position));
				d.setBounds(0, 0, 35, 35);// 设置表情图片的显示大小
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				// The span covers the whole tag text, so that text stays in the editor and the
				// image is drawn in its place.
				ss.setSpan(span, 0, view.getTag().toString().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 得到Activity
				SocketMessageActivity mActivity = (SocketMessageActivity) FaceGridViewActivity.this.getParent();
				if (mActivity != null) {
					EditText mEditText = (EditText) mActivity
							.findViewById(R.id.msg);
					// 用这个编辑器就可以插入多张图片
					Editable et = mEditText.getText();
					// Inserting at the selection start places the emoticon before any selected
					// range instead of replacing it.
					int start = mEditText.getSelectionStart();
					et.insert(start, ss);
				}
			}
		});

	}

}
