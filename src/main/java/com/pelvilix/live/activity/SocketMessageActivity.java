package com.pelvilix.live.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.pelvilix.live.R;

/**
 * Writing a message: the message field "msg" with the face picker (FaceGridViewActivity) below
 * it, which inserts the faces it is given into the field.
 */
@SuppressWarnings("deprecation")
public class SocketMessageActivity extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socket_message);
		FrameLayout faces = (FrameLayout) findViewById(R.id.face_container);
		faces.addView(getLocalActivityManager()
				.startActivity("faces", new Intent(this, FaceGridViewActivity.class)).getDecorView());
	}
}
