/*
 * Checks that tapping a face in the faces tab's grid puts that face into the message field at the
 * cursor, both as text and as one image span. The TabActivities shadows let the TabHost start its
 * tab activities, so the "faces" child can be looked up through the local activity manager.
 */
package com.pelvilix.live.activity;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;

import com.pelvilix.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabActivities.Child.class, TabActivities.NoSandbox.class })
public class FaceGridViewActivityTest {

	@Test
	public void aPickedFaceGoesIntoTheMessageAtTheCursor() {
		SocketMessageActivity activity = Robolectric.setupActivity(SocketMessageActivity.class);
		EditText msg = (EditText) activity.findViewById(R.id.msg);
		msg.setText("ab");
		// The cursor sits between "a" and "b", so the picked face has to land at index 1 rather
		// than being appended at the end.
		msg.setSelection(1);
		GridView grid = (GridView) activity.getLocalActivityManager().getActivity("faces").findViewById(R.id.face_grid);
		// The grid creates no child views until it is measured and laid out, and getChildAt(1)
		// needs the second cell's view to exist.
		grid.measure(480, 480);
		grid.layout(0, 0, 480, 480);
		grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));

		assertEquals("a[大笑]b", msg.getText().toString());
		ImageSpan[] spans = msg.getText().getSpans(0, msg.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		// The span has to start at the cursor index, 1, so the image covers the inserted text and
		// not the "a" before it.
		assertEquals(1, ((Spanned) msg.getText()).getSpanStart(spans[0]));
	}
}
