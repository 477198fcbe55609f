/*
 * Checks the HTML page ShowScores loads into its WebView from the scores table. Stored rows must
 * appear ranked by score, highest first, with the song names HTML-escaped. An empty table gives
 * just the head and the closing tags.
 */
package com.obvonix.games.drumherolite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowScoresTest {
	private static final String HEAD =
			"<html><head><style>body{background-color: black; color: white;}</style></head><body>";

	private String page() {
		ShowScores activity = Robolectric.buildActivity(ShowScores.class).setup().get();
		WebView scores = activity.findViewById(R.id.wvScores);
		// Reads the HTML string that the activity last passed to loadData.
		return shadowOf(scores).getLastLoadData().data;
	}

	@Test
	public void storedScoresShowHighestFirst() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.DBHelper.open();
		// Rows go in lowest first and with &, < and > in the names, so the page proves both
		// sorting and escaping. Each row shows rank, score, the song name in brackets, then the
		// date.
		db.DBHelper.insertScore("1/2/2026", 5, "A & B");
		db.DBHelper.insertScore("3/12/2026", 50, "Queen <Live>");
		db.DBHelper.close();
		assertEquals(HEAD
				+ "<div><tt><pre>[1]\t 50  (Queen &lt;Live&gt;) 3/12/2026</pre></tt></div><br />"
				+ "<div><tt><pre>[2]\t 5  (A &amp; B) 1/2/2026</pre></tt></div><br />"
				+ "</body></html>", page());
	}

	@Test
	public void emptyTableGivesAPageWithNoRows() {
		assertEquals(HEAD + "</body></html>", page());
	}
}
