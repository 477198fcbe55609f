/*
 * Checks the song picker against a faked package manager. Two add-on activities are registered for
 * the song action before the activity is built, so they are there when its list is filled. The
 * tests then read the list rows, and click rows to see what goes into the private preferences and
 * which activity starts next.
 */
package com.obvonix.games.drumherolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseSongTest {
	private ChooseSong activity;

	/**
	 * Registers a fake add-on that answers the song action with the default category. Its label
	 * becomes the row text, and its package name is what a pick stores.
	 */
	private void install(String packageName, String label) {
		ResolveInfo addOn = new ResolveInfo();
		addOn.activityInfo = new ActivityInfo();
		addOn.activityInfo.packageName = packageName;
		addOn.activityInfo.name = packageName + ".Song";
		addOn.nonLocalizedLabel = label;
		Intent song = new Intent("com.obvonix.addons.drumhero.song")
				.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(song, addOn);
	}

	/**
	 * Clicks a row, requires that the click finished the activity, and returns the preferences the
	 * choice was written to.
	 */
	private SharedPreferences pick(int row) {
		shadowOf(activity.getListView()).performItemClick(row);
		assertTrue(activity.isFinishing());
		return activity.getSharedPreferences(ChooseSong.PREFS_PRIVATE, Context.MODE_PRIVATE);
	}

	@Before
	public void setUp() {
		// Zeta is registered before alpha, so the list test proves that rows are sorted by label
		// and not by install order.
		install("com.example.zeta", "Zeta - Last");
		install("com.example.alpha", "Alpha - First");
		activity = Robolectric.buildActivity(ChooseSong.class).setup().get();
	}

	@Test
	public void listsTheBuiltInSongThenAddOnsByLabel() {
		ListAdapter rows = activity.getListAdapter();
		// One built-in row plus the two add-ons, with the built-in row first whatever the labels
		// are.
		assertEquals(3, rows.getCount());
		assertEquals("Paramore - Feeling Sorry", rows.getItem(0));
		assertEquals("Alpha - First", rows.getItem(1));
		assertEquals("Zeta - Last", rows.getItem(2));
	}

	@Test
	public void pickingAnAddOnStoresItAndStartsItsInstall() {
		// After sorting, row 2 is zeta. Its package name and label are stored, and an action made
		// of the package name plus ".INSTALL" is started.
		SharedPreferences prefs = pick(2);
		assertEquals("com.example.zeta", prefs.getString(ChooseSong.KEY_PRIVATE, null));
		assertEquals("Zeta - Last", prefs.getString("KEY_SONGNAME", null));
		assertEquals("com.example.zeta.INSTALL",
				shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void pickingTheBuiltInSongStoresDefault() {
		// Row 0 is the built-in song, which stores "default" under both keys instead of a package
		// name and label.
		SharedPreferences prefs = pick(0);
		assertEquals("default", prefs.getString(ChooseSong.KEY_PRIVATE, null));
		assertEquals("default", prefs.getString("KEY_SONGNAME", null));
	}
}
