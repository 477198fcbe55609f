/*
 * Shows every stored score as an HTML page in a WebView. getScores opens the database and walks
 * the score cursor from highest to lowest, appending one block per row through addScore. It then
 * closes the cursor and database and loads the finished page.
 */
package com.obvonix.games.drumherolite;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;

public class ShowScores extends Activity {
	private String mHTML;
	private WebView wvScores;
	private DBAdapter db = new DBAdapter(this);
	/**
	 * Rank printed beside each score; it starts at 1 and goes up by one per row.
	 */
	private int mCount = 1;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		final Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scores);
		
		wvScores = (WebView) findViewById(R.id.wvScores);
		
		getScores();
	}
	
	public void getScores() {
		mHTML = "<html><head><style>body{background-color: black; color: white;}</style></head><body>";
		db.DBHelper.open();
		Cursor c = db.DBHelper.getAllScores();
		if (c.moveToFirst()) {
			do {
				addScore(c, mCount);
				mCount++;
				
			} while (c.moveToNext());
		}
		c.close();
		db.DBHelper.close();
		mHTML = mHTML+"</body></html>";
		wvScores.loadData(mHTML, "text/html", "UTF-8");
	}
	
	public void addScore(Cursor c, int index) {
		// Columns are read by position from getAllScores: 2 is score, 3 is song and 1 is date,
		// with song and date HTML-escaped. The second-best row, for example, shows "[2]", the
		// score, the song in parentheses, then the date.
		mHTML = mHTML+"<div><tt><pre>["+index+"]"+"\t "+c.getInt(2)+"  ("+TextUtils.htmlEncode(c.getString(3))+") "+TextUtils.htmlEncode(c.getString(1))+"</pre></tt></div><br />";
	}
}
