package com.pelvilix.live.activity;

import android.app.Activity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets an ActivityGroup's TabHost run its tab activities in a test as the device does
 * (Robolectric's own shadows only list the tabs and give children no parent). Name the four
 * classes in @Config(shadows = ...).
 */
public class TabActivities {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** A child's parent is the group that started it. */
	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@RealObject
		private Activity child;

		@Implementation
		protected Activity getParent() {
			Activity parent = ReflectionHelpers.getField(child, "mParent");
			return parent != null ? parent : super.getParent();
		}
	}

	/** A tab's activity starts through ActivityThread, whose SDK-sandbox check the test host lacks. */
	@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean sandboxActivitySdkBasedContext() {
			return false;
		}
	}
}
