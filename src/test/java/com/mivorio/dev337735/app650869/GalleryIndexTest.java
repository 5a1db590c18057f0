package com.mivorio.dev337735.app650869;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

	static Gallery98537 startLauncher() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		assertEquals(Gallery98537.class.getName(), info.activityInfo.name);
		Gallery98537 activity = Robolectric.buildActivity(Gallery98537.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void launcherShowsThePhotoIndex() throws Exception {
		Gallery98537 activity = startLauncher();
		RecyclerView grid = activity.findViewById(R.id.recycler);
		assertEquals(3, grid.getAdapter().getItemCount());
		assertEquals(3, grid.getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
		assertEquals("Photo Gallery", activity.getSupportActionBar().getTitle().toString());
		ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
		for (int i = 0; i < 200 && thumbnail.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(thumbnail.getDrawable());
	}
}
