/*
 * Hosts the game screen: it shows the ad banner and takes the drum game thread from the layout's
 * game view. The options menu offers an Exit item, and choosing it stops the music, ends the
 * thread's loop and finishes the activity.
 */
package com.obvonix.games.drumherolite;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.admob.android.ads.AdView;

public class MainActivity extends Activity {
	private DrumGameView.DrumGameThread mGameThread;
    private DrumGameView mGameView;
    
    private AdView mAd;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Got this far","We got this far!");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainview);
        
        mAd = (AdView) findViewById(R.id.ad);
        mAd.setVisibility(View.VISIBLE);

        mGameView = (DrumGameView) findViewById(R.id.gamevw);
        // The thread is read once here so the menu handler can drive it later.
        mGameThread = mGameView.getThread();
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      // This is the only item added; onOptionsItemSelected tells items apart by their title text.
      MenuItem Exit = menu.add("Exit");
      Exit.setIcon(R.drawable.menuquit);
      return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getTitle() == "Menu") mGameThread.changeRoom(0);
      // Music stops and the running flag is cleared before the thread is stopped and the activity
      // finishes.
      if (item.getTitle() == "Exit") { mGameThread.stopMusic(); mGameThread.setRunning(false); mGameThread.stop(); finish();  }
      return true;
    }
    
    public void exit() {  finish();}
}
