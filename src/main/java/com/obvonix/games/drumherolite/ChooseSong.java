/*
 * Lists the songs the player can pick and saves the choice. Row 0 is a fixed built-in song,
 * followed by the labels of installed activities that answer the song addon action, sorted by
 * display name. Tapping a row calls selectSong, which stores the addon's package name (or
 * "default") and its label in the private preferences file. For an addon it also starts the
 * package name plus ".INSTALL" action, then closes the activity. List rows and addonlist differ by
 * an offset of one, so both must be filled together in addItems.
 */
package com.obvonix.games.drumherolite;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseSong extends ListActivity {
	
	public static final String PREFS_PRIVATE = "PREFS_PRIVATE"; //  Name of the file
	public static final String KEY_PRIVATE = "KEY_SONGID";  //  Key to use for the shared preference
	private SharedPreferences prefsPrivate;
	DrumGameView.DrumGameThread mGameThread;
    DrumGameView mGameView;
    private ArrayList<String> mStrings = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    /**
     * Addon activities in the same order as list rows 1 to n, so row k maps to index k-1.
     */
    private List<ResolveInfo> addonlist;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.songchooser);
        
        mAdapter = new ArrayAdapter<String>(this, 
                android.R.layout.simple_list_item_1, mStrings);
        setListAdapter(mAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, final int position, long id) {
            	selectSong(position);
            }
        });
      
        // Runs after the adapter is attached, so each mAdapter.add shows up as a row.
        addItems();
        
    }
    private void addItems() {
    	
    	/** Dynamically add songlist from available addon packages **/
    	PackageManager pm = getPackageManager();
    	Intent in = new Intent();
    	in.setAction("com.obvonix.addons.drumhero.song");
        in.addCategory(Intent.CATEGORY_DEFAULT);
        addonlist = pm.queryIntentActivities(in,0);
        // Sorting before the labels are added keeps row order equal to addonlist order, which the
        // index arithmetic in selectSong depends on.
        Collections.sort(addonlist, new ResolveInfo.DisplayNameComparator(pm));
        
        // The built-in song takes row 0, which is why addon rows start at 1.
        mAdapter.add("Paramore - Feeling Sorry");
        for (int k=0;k<addonlist.size();k++) {
        	mAdapter.add(addonlist.get(k).loadLabel(pm).toString());
        }
    }
    public void selectSong(int songid) {
    	String song;
    	// Example: with two addons, tapping row 2 reads addonlist.get(1), the second addon after
    	// sorting, while row 0 stores "default".
    	if (songid > 0) {
    		song = addonlist.get(songid-1).activityInfo.packageName;
    		Log.e("ChooseSong", ""+song);
    	} else {
    		song = "default";
    	}
    	
		prefsPrivate = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
		prefsPrivateEditor.putString(KEY_PRIVATE, song);
		if (song != "default") {
			prefsPrivateEditor.putString("KEY_SONGNAME",addonlist.get(songid-1).loadLabel(this.getPackageManager()).toString() );
			Log.e("Intent",addonlist.get(songid-1).activityInfo.name.toString());
			Intent in = new Intent();
			// For a package p the action is "p.INSTALL"; startActivity throws
			// ActivityNotFoundException if nothing handles it.
			in.setAction(song+".INSTALL");
			startActivity(in);
		} else {
			prefsPrivateEditor.putString("KEY_SONGNAME", "default");
		}
		// commit writes synchronously, so the choice is saved before finish closes the chooser.
		prefsPrivateEditor.commit();	
		
    	finish();
    }
}
