/*
 * Runs a two-drum tapping game on a SurfaceView, with a menu, a play screen and a score screen
 * chosen by mRoom. A DrumGameThread redraws frames in a loop while mRun is true. In play, each
 * frame may move a line sprite from the centre toward a drum; when it arrives, a self-reposting
 * 300 ms callback lights that drum, and an unlit drum at the next call counts as a miss. Touches
 * go to the thread's onTouch, which scores hits, keeps the combo and switches rooms. Game state
 * sits in outer-class fields shared by the loop, the timer handler and touch handling.
 */
package com.obvonix.games.drumherolite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Calendar;
import java.util.Random;

class DrumGameView extends SurfaceView implements SurfaceHolder.Callback {

	private boolean mCreated = false;
	/**
	 * Bundled track played when a chosen external song fails to load.
	 */
	private int mSongId = R.raw.song;
	/**
	 * Song id read from preferences when play starts; "default" selects the bundled R.raw.song.
	 */
	private String mSongID = "default";
	/**
	 * File name, without ".mp3", looked up under the drumhero folder of external storage; also
	 * stored with the score.
	 */
	private String mSongName = "default";
	private String mHeroCounter = "";
	
	/**
	 * Set when the player is created, so the repeated "Go!" frames start music only once; the
	 * completion listener clears it.
	 */
	private boolean mMusicOn = false;
	private int mCanvasWidth = 0;
	private int mCanvasHeight = 0;
	private int mRoom = ROOM_MENU;
	private int mScore = 0;
	/**
	 * Points per hit: 1 normally, 2 in hero mode.
	 */
	private int mPointPC = 1;
	/**
	 * Combo of hits since the last miss; reaching exactly 20 turns on hero mode.
	 */
	private int mWithoutMiss = 0;
	private boolean mHeroMode = false;
	/**
	 * Wrong taps tolerated in hero mode before it ends; restored to 2 whenever hero mode is left.
	 */
	private int mMissesAllowed = 2;
	private Random mRandomGen = new Random();
	private int mBeatSide;

	/**
	 * Volatile because the UI thread writes it through setRunning while the draw loop reads it.
	 */
	private volatile boolean mRun = false;
	private boolean mTimerStarted = false;
	
	/**
	 * 4 at round start and lowered once a second: above 0 shows "Starting in", 0 shows "Go!" and
	 * starts music, below 0 is live play.
	 */
	private int mCountDown = 4;
	/**
	 * Bound to the looper of the thread that builds the view; runs the countdown and the
	 * drum-light callbacks.
	 */
	private Handler mTimerHandler = new Handler();
	
	/**
	 * True while a drum is lit; only a tap on a lit drum scores.
	 */
	public boolean beatingleft = false;
	public boolean beatingright = false;
	
	private Handler mHandler;
	private Context mContext;
	private Context mMediaContext;
	private Resources mRes;

	private Drawable mDrumLeftImage;
	private Drawable mDrumRightImage;
	private Drawable mDrumAnimLeftImage;
	private Drawable mDrumAnimRightImage;
	private Drawable mStartButton;
	private Drawable mChooseButton;
	private Drawable mMenuButton;
	private Drawable mRestartButton;
	private Drawable mExitButton;
	private DBAdapter db;
	private String mAppName;
	
	/**
	 * Left sprite position and size; the field values come from a zero canvas, so setSurfaceSize
	 * sets the real start at the canvas centre.
	 */
	private int dblx = mCanvasWidth/2;
	private int dbly = mCanvasHeight/2;
	private int dblsz = 0;
	private boolean dblstarted = false;

	/**
	 * Right sprite state; setSurfaceSize replaces these values with the canvas centre.
	 */
	private int dbrx = mCanvasWidth/2 - 10;
	private int dbry = mCanvasHeight/2;
	private int dbrsz = 0;
	private boolean dbrstarted = false;
	
	private Bitmap mBackground;
	
	class DrumGameThread extends Thread{
	
		/**
		 * Loads all drawables once; the menu background is decoded here because setSurfaceSize
		 * rescales mBackground and needs a bitmap to exist.
		 */
		public DrumGameThread(SurfaceHolder surfaceHolder, Context context,
				Handler handler){
			mSurfaceHolder = surfaceHolder;
			mContext = context;
			mHandler = handler;
			Resources res = context.getResources();
			mRes = res;
			mDrumAnimLeftImage = res.getDrawable(R.drawable.drumbeatline);
			mDrumAnimRightImage = res.getDrawable(R.drawable.drumbeatline);
			mDrumLeftImage = res.getDrawable(R.drawable.drum);
			mDrumRightImage = res.getDrawable(R.drawable.drum);
			mStartButton = res.getDrawable(R.drawable.startbutton);
			mChooseButton = res.getDrawable(R.drawable.choosebutton);
			mMenuButton = res.getDrawable(R.drawable.menu);
			mRestartButton = res.getDrawable(R.drawable.restart);
			db = new DBAdapter(mContext);
			if(mRoom == ROOM_MENU){
				mBackground = BitmapFactory.decodeResource(res,
						R.drawable.background1);
			}
		}
		
		/**
		 * Any failure from the player is printed and ignored.
		 */
		public void stopMusic() {	
			try{
				mp.stop();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		
    	/**
    	 * Stretches the current background to the canvas, so every caller that decodes a new
    	 * background calls this next. It also returns both sprites to the centre, which drops any
    	 * animation in flight when the room or mode changes.
    	 */
    	public void setSurfaceSize(int width, int height){
    		synchronized(mSurfaceHolder){
    			mCanvasWidth = width;
    			mCanvasHeight = height;
    			mBackground = Bitmap.createScaledBitmap(
    					mBackground, width, height, true     					
    					);
    			dblx = mCanvasWidth/2;
    			dbly = mCanvasHeight/2;
    			dblsz = 0;
    			dblstarted = false;
    			
    			dbrx = mCanvasWidth/2;
    			dbry = mCanvasHeight/2;
    			dbrsz = 0;
    			dbrstarted = false;
    		}
    	}
    	
    	/**
    	 * Once started it reposts itself every 1000 ms, so mCountDown keeps falling below zero
    	 * during play; changeRoom and song completion set it back to 4.
    	 */
    	private Runnable mTimerCountDown = new Runnable() {
    		@Override
    		public void run() {
    			mCountDown = mCountDown -1;
    			mTimerHandler.postDelayed(this, 1000);
    		}
    	};
    	
    	/**
    	 * The first call, from doDraw, lights the right drum and schedules itself 300 ms later. If
    	 * no hit arrives, the second call finds the drum still lit and counts a miss: hero mode
    	 * ends, the combo resets and the drum goes dark. A hit removes the pending call so the
    	 * miss never fires.
    	 */
    	private Runnable mTimerRightRun = new Runnable() {
    		@Override
    		public void run() {
    			if(isBeating(DRUM_RIGHT)){
    				if(mHeroMode)
    				{
    					setHeroMode(false);
    				}
    				mWithoutMiss = 0;
    				setDrumBeat(DRUM_RIGHT, false);
    			} else {
        			setDrumBeat(DRUM_RIGHT,true);    				
    				mTimerHandler.postDelayed(this, 300);
    			}
    		}
    	};
    	/**
    	 * Same lit-then-miss cycle as the right drum, for the left drum.
    	 */
    	private Runnable mTimerLeftRun = new Runnable() {
    		@Override
    		public void run() {
    			if(isBeating(DRUM_LEFT)){
    				if(mHeroMode)
    				{
    					setHeroMode(false);
    				}
    				mWithoutMiss = 0;
    				setDrumBeat(DRUM_LEFT, false);
    			} else {
        			setDrumBeat(DRUM_LEFT,true);    				
    				mTimerHandler.postDelayed(this, 300);
    			}
    		}
    	};  
    	
		public void setDoublePoints(boolean i){
			
		}
		
		/**
		 * Room 1 resets score, countdown, combo and hero mode, releases the last round's player,
		 * loads the chosen song from preferences and resets the choice to "default". Room 0 stops
		 * and releases the player. Room 2 stores the score and opens ShowScores. Any other value
		 * changes nothing. The method always returns true.
		 */
		public boolean changeRoom(int room){
			synchronized(mSurfaceHolder){
				Resources res = mContext.getResources();
				if(room == ROOM_PLAY) {
					mRoom = ROOM_PLAY;
					mScore = 0;
					mCountDown = 4;
					mWithoutMiss = 0;
					setHeroMode(false);
					// Frees the previous round's player; a new one is built when the countdown
					// reaches "Go!".
					if(mp != null) {
						mp.release();
					}
					mBackground = BitmapFactory.decodeResource(res,
							R.drawable.background2);
	    			setSurfaceSize(mCanvasWidth,mCanvasHeight);
	    			prefsPrivate = mContext.getSharedPreferences(
	    					PREFS_PRIVATE, Context.MODE_PRIVATE);
	    		  	// Takes the chosen song, then writes "default" back, so the next round uses
	    		  	// the bundled track unless a song is chosen again.
	    		  	mSongID = prefsPrivate.getString(KEY_PRIVATE, "default");
	    		  	mSongName = prefsPrivate.getString("KEY_SONGNAME", "default");
	    			SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
	    			prefsPrivateEditor.putString(KEY_PRIVATE, "default");
	    			prefsPrivateEditor.putString("KEY_SONGNAME", "default");
	    			prefsPrivateEditor.commit();
	    		}
				if(room == ROOM_MENU) { 
					mRoom = ROOM_MENU;
					mBackground = BitmapFactory.decodeResource(res,
							R.drawable.background1);
					setSurfaceSize(mCanvasWidth,mCanvasHeight);
					// If stop throws, for example on a player already released, reset and release
					// are skipped.
					try{
						mp.stop();
	        			try {
	        				mp.reset();
	        				mp.release();
	        			} catch (Exception e) {
	        				e.printStackTrace();
	        			}
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				if(room == ROOM_END) {
					mRoom = ROOM_END;
					mBackground = BitmapFactory.decodeResource(res,
							R.drawable.backgroundscores);
					setSurfaceSize(mCanvasWidth,mCanvasHeight);
					db.DBHelper.open();
					Calendar today = Calendar.getInstance();
					int day = today.get(Calendar.DATE);
					int month = today.get(Calendar.MONTH);
					int year = today.get(Calendar.YEAR);
					// Calendar.MONTH counts from 0, so 1 is added; the text reads day/month/year.
					String todaysdate = day + "/" + (month + 1) + "/" + year;
					
					String songname = mSongName;
					// The "default" marker is replaced by a fixed title for the bundled track
					// before the score is stored.
					if("default".equals(songname)) {
						 songname = "Queen - Dont Stop Me Now";
					}
					db.DBHelper.insertScore(todaysdate,mScore,songname);
					
					Intent i = new Intent(mContext, ShowScores.class);						
					mContext.startActivity(i);
				}
      			return true;
      		}
		}
	
		@Override
		public void run(){
			// There is no sleep, so frames come as fast as the canvas can be locked, and sprite
			// speed, which is counted in pixels per frame, follows the frame rate.
			while(mRun){
                Canvas c = null;
                try {
                    c = mSurfaceHolder.lockCanvas(null);
                    doDraw(c);
                }
                finally {
                	// lockCanvas can return null when no surface is ready, and only a locked
                	// canvas may be posted.
                	if(c != null){
                		mSurfaceHolder.unlockCanvasAndPost(c);
                		}
                }
			}
		}
		
		public void pause(){

		}
		public boolean isBeating(int side){
			if(side == DRUM_LEFT){
				return beatingleft;
			} else {
				return beatingright;
			}
		}
		
		/**
		 * Swaps the drum image between lit and plain, and keeps the matching flag in step.
		 */
		public void setDrumBeat(int side, boolean isBeat){
			if (isBeat) {
				if(side == DRUM_LEFT){
					mDrumLeftImage = mRes.getDrawable(R.drawable.drumbeat);
					beatingleft = true;
				} else {
					mDrumRightImage = mRes.getDrawable(R.drawable.drumbeat);
					beatingright = true;
				}
			} else {
				if(side == DRUM_LEFT){
					mDrumLeftImage = mRes.getDrawable(R.drawable.drum);
					beatingleft = false;					
				} else {
					mDrumRightImage = mRes.getDrawable(R.drawable.drum);
					beatingright = false;					
				}
				
			}
		}
		
		/**
		 * Turning on swaps to the hero sprite and background and doubles points. Turning off also
		 * clears the combo and restores the miss allowance.
		 */
		public void setHeroMode(boolean m){
			if(m){
				mHeroMode = true;
				Resources res = mContext.getResources();
    			mDrumAnimLeftImage = res.getDrawable(R.drawable.drumbeatlinehero);
    			mDrumAnimRightImage = res.getDrawable(R.drawable.drumbeatlinehero);
				mBackground = BitmapFactory.decodeResource(res,
						R.drawable.background2heromode);
    			setSurfaceSize(mCanvasWidth,mCanvasHeight);
    			mPointPC = 2;
			} else {
				mHeroMode = false;
				mWithoutMiss = 0;
				mMissesAllowed = 2;
				Resources res = mContext.getResources();
    			mDrumAnimLeftImage = res.getDrawable(R.drawable.drumbeatline);
    			mDrumAnimRightImage = res.getDrawable(R.drawable.drumbeatline);
				mBackground = BitmapFactory.decodeResource(res,
						R.drawable.background2);
    			setSurfaceSize(mCanvasWidth,mCanvasHeight);
    			mPointPC = 1;
			}
		}
		
		public void HeroModeCheck() {
			// The test is for exactly 20; raising the combo to 21 means later hits (22, 23, …)
			// cannot trigger it again until a miss resets the combo.
			if(mWithoutMiss == 20){
				mWithoutMiss = 21;
				setHeroMode(true);
			}
		}
		
		public void doDraw(Canvas canvas){
			if(mRoom == ROOM_MENU){
				canvas.drawBitmap(mBackground, 0, 0, null);
				// These fixed rectangles match the tap areas in onTouch, which are slightly taller
				// for start and restart (y 25 to 87).
				mStartButton.setBounds(0, 30, 199, 82);
				mStartButton.draw(canvas);
				mChooseButton.setBounds(0, 120, 199, 172);
				mChooseButton.draw(canvas);
			}
			if(mRoom == ROOM_END){
				canvas.drawBitmap(mBackground, 0, 0, null);
				canvas.drawText("You Scored: " + mScore, mCanvasWidth/2 - 50, 
						mCanvasHeight/2, paint);
				
				mMenuButton.setBounds(0, 120, 199, 172);
				mMenuButton.draw(canvas);
				mRestartButton.setBounds(0, 30, 199, 82);
				mRestartButton.draw(canvas);
			}
			if(mRoom == ROOM_PLAY){
				canvas.drawBitmap(mBackground, 0, 0, null);
				canvas.drawText("Score: " + mScore,
						5, 20, paint);
				canvas.drawText("Combo: " + mWithoutMiss, 5, 40, paint);
				if(mCountDown >= 0){			
					if(mCountDown > 0){			
						canvas.drawText("Starting in " + mCountDown, mCanvasWidth/2 - 50, 
								mCanvasHeight/2, paint);	
					} else { 
						canvas.drawText("Go!", mCanvasWidth/2 - 50, 
								mCanvasHeight/2, paint);
						 // The "Go!" frame repeats for up to a second, so this flag keeps the
						 // player from being created on each frame.
						 if (!mMusicOn) 
				            	{
				            	mMusicOn = true;
				      			try {
				            		if(!"default".equals(mSongID)){
				        	    		try{
				            			Log.e("Song Package",mSongID);
				        	    		mContext.getPackageManager();
				        	    		String songName = mSongName +".mp3";
				        	    		// A custom song is read from <external
				        	    		// storage>/drumhero/<name>.mp3.
				        	    		String songPath = Environment.getExternalStorageDirectory()
				        	    				+"/" + "drumhero"+ "/";
				        	    		mp = new MediaPlayer();
				        				mp.reset();
				        				mp.setDataSource(songPath + songName);
				        				mp.prepare();
				            		}	catch (Exception e) { 
				            			// On any load failure, the half-built player is freed and
				            			// the bundled mSongId is used instead.
				            			mp.release();
				            			mp=MediaPlayer.create(mContext, mSongId);
				            			Log.e("Error Changing Song", e.toString());
				            		}
			          			} else {
									mp=MediaPlayer.create(mContext, R.raw.song);
				          		}
								mp.start();
								mp.setOnCompletionListener(
										new MediaPlayer.OnCompletionListener() {
								            @Override
								            public void onCompletion(MediaPlayer mp){
								            		// When the song finishes, the round ends: changeRoom
								            		// stores the score and opens the score list, and
								            		// music and countdown state are reset for the next
								            		// round.
								            		if(!mp.isPlaying()){
								            				changeRoom(ROOM_END);
									            			mMusicOn = false;
									            			mCountDown = 4;
								            				}
								            }});
								} catch (IllegalStateException e) {
									Log.e("Error", e.toString());
								}
				   
				            }	
					}
					// The countdown runnable is started only once for the life of this view,
					// because mTimerStarted is never cleared.
					if (!mTimerStarted) {
						mTimerStarted = true;
	            		mTimerCountDown.run();
					}
				} else { 
				
					// Decide whether to draw the drum animation
		 	    	if(!isBeating(DRUM_LEFT))	
						if((mRandomGen.nextInt(60) +1 == 3) || dblstarted){ 
							// An idle left sprite starts with a 1-in-60 chance per frame and then
							// keeps moving while dblstarted is true. It moves 3 px left, up to 2
							// px down and grows 2 px per frame. For example, at width 480 it
							// starts at x 240 and needs 67 frames to pass 40, reaching size 134.
							if(dblx > 40){
								dblstarted = true;
								dblx = dblx - 3;
								if(dbly < mCanvasHeight-170){
									dbly = dbly + 2;
								}
								dblsz = dblsz + 2;
								mDrumAnimLeftImage.setBounds(dblx, dbly, 
										dblx+dblsz,dbly+dblsz);
								mDrumAnimLeftImage.draw(canvas);
							} else {
								// On reaching the drum, the sprite resets to the centre and the
								// left timer runs at once on this thread, lighting the drum and
								// scheduling the miss check.
								dblx = mCanvasWidth/2;
								dbly = mCanvasHeight/2;
								dblsz = 0;
								dblstarted = false;
								mTimerLeftRun.run();
							}
						}
					if(!isBeating(DRUM_RIGHT))	
						if((mRandomGen.nextInt(40) +1 == 27) || dbrstarted){ 
							// The right sprite starts with a 1-in-40 chance per frame and ends at
							// the drum's top edge. For example, at height 800 it starts at y 400
							// and reaches 630 after 115 frames of 2 px, at size 230.
							if(dbry < mCanvasHeight-170){
								dbrstarted = true;
								dbry = dbry + 2;
								if(dbrx < mCanvasWidth-150){
									dbrx = dbrx + 2;
								}
								dbrsz = dbrsz + 2;
								mDrumAnimRightImage.setBounds(dbrx,
										dbry, dbrx+dbrsz, dbry+dbrsz);
								mDrumAnimRightImage.draw(canvas);
							} else {
								dbrx = mCanvasWidth/2;
								dbry = mCanvasHeight/2;
								dbrsz = 0; 
								dbrstarted = false;
								mTimerRightRun.run();
							}
						}
				}
				// Each drum is a 150 px square at a bottom corner; onTouch accepts taps up to 5 px
				// beyond it.
				mDrumLeftImage.setBounds(10, mCanvasHeight-170,
						160, mCanvasHeight-20);
				mDrumLeftImage.draw(canvas);
				mDrumRightImage.setBounds(mCanvasWidth-160,
						mCanvasHeight-170, mCanvasWidth-10, mCanvasHeight-20);
				mDrumRightImage.draw(canvas);
			}
		}	
	
	    /**
	     * Used to signal the thread whether it should be running or not.
	     * Passing true allows the thread to run; passing false will shut it
	     * down if it's already running. Calling start() after this was most
	     * recently called with false will result in an immediate shutdown.
	     *
	     * @param b true to run, false to shut down
	     */
		public void setRunning(boolean b) {
			// The flag belongs to the view, not the thread, so a replacement thread made in
			// surfaceCreated reads the same value.
			mRun = b;
			
		}
		
		public boolean onTouch(MotionEvent event){
	        int eventAction = event.getAction();
	        // Only finger-down events act; the method returns true for every event, so the view
	        // keeps getting the gesture.
	        if (eventAction == MotionEvent.ACTION_DOWN) {
	        	int Xclick = Math.round(event.getX());
	        	int Yclick = Math.round(event.getY());
	        	if((mRoom == ROOM_MENU) || (mRoom == ROOM_END)) {
	        		// if on start or restart button pressed
	        		if((Xclick >= 0) && (Xclick <= 199)){
	        			if((Yclick >= 25) && (Yclick <=87)){
	        				changeRoom(ROOM_PLAY);
	        			}
	        		}
	        		// If on menu button pressed
	        		if((mRoom == ROOM_END)) {
		        		if((Xclick >= 0) && (Xclick <= 199)){
		        			if((Yclick >= 120) && (Yclick <=172)){
		        				changeRoom(ROOM_MENU);
		        			}
		        		}
	        		}
	        		// If on choose song area pressed
					else if(mRoom == ROOM_MENU) {
		        		if((Xclick >= 0) && (Xclick <= 199)){
		        			if((Yclick >= 120) && (Yclick <=172)){
		        				Intent i = new Intent(mContext, ChooseSong.class);
								mContext.startActivity(i);
		        			}
		        		}
	        		}
	        	} else if (mRoom == ROOM_PLAY) {
	        		// if on left drum pressed
	        		if((Xclick >= 5) && (Xclick <= 165)){
	        			if((Yclick >= mCanvasHeight-175) && (Yclick <= mCanvasHeight-15)){
	        				// A hit cancels the pending miss callback, darkens the drum, adds to
	        				// the combo and scores mPointPC.
	        				if(isBeating(DRUM_LEFT)){
	        					mTimerHandler.removeCallbacks(mTimerLeftRun);
	        					setDrumBeat(DRUM_LEFT, false);
	        					mWithoutMiss = mWithoutMiss + 1;
	        					mScore = mScore + mPointPC;
	        					HeroModeCheck();
	        				} else {	        					
	        					// A wrong tap always resets the combo and costs 1 point, so the
	        					// score can go negative. In hero mode the first two wrong taps
	        					// only use up the allowance; the third ends hero mode.
	        					if(mHeroMode) {    						
		        					if(mMissesAllowed > 0) {
		        						mMissesAllowed = mMissesAllowed -1;
		        					} else {
		        						mMissesAllowed = 2;
		        						setHeroMode(false);	        						
		        					}    						
	        					}
	        					mWithoutMiss = 0;
		        				mScore = mScore -1;
	        				}
	        			}
	        		}
	        		// if on right drum pressed
	        		if((Xclick >= mCanvasWidth-165) && (Xclick <= mCanvasWidth-5)){
	        			if((Yclick >= mCanvasHeight-175) && (Yclick <= mCanvasHeight-15)){
	        				if(isBeating(DRUM_RIGHT)){
	        					mTimerHandler.removeCallbacks(mTimerRightRun);
	        					setDrumBeat(DRUM_RIGHT, false);
	        					mWithoutMiss = mWithoutMiss + 1;
	        					mScore = mScore + mPointPC;
	        					HeroModeCheck();
	        				} else {
	        					if(mHeroMode) {
	    							if(mMissesAllowed > 0) {
		        						mMissesAllowed = mMissesAllowed -1;
		        					} else {
		        						mMissesAllowed = 2;
		        						setHeroMode(false);
		        					}
		        				}
	        					mWithoutMiss = 0;
		        				mScore = mScore -1;
	        				}
	        			}
	        		}
	        	}     	
	        }
	        return true;
		}
	
	}
	
	private SurfaceHolder mSurfaceHolder;
    private DrumGameThread thread;
    private SurfaceView sf;
    private Paint paint;
    private Typeface typeface;
    public static final String PREFS_PRIVATE = "PREFS_PRIVATE";
    public static final String KEY_PRIVATE = "KEY_SONGID"; 
    private SharedPreferences prefsPrivate;
	private MediaPlayer vp;
	private MediaPlayer mp;
	public MediaPlayer bgmp;
	private static final int ROOM_MENU = 0; 
    private static final int ROOM_PLAY = 1;
    private static final int ROOM_END = 2;
    private static final int DRUM_LEFT = 1;
    private static final int DRUM_RIGHT = 2;
    
	/**
	 * The thread is only built here; surfaceCreated starts it once a surface exists.
	 */
	public DrumGameView(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		SurfaceHolder holder = this.getHolder();
        holder.addCallback(this);

        thread = new DrumGameThread(holder, context,
                new Handler() {
                });

		setFocusable(true);
		
	}
	
	 /**
     * Fetches the animation thread corresponding to this GameView.
     *
     * @return the animation thread
     */
    public DrumGameThread getThread() {
        return thread;
    }
	
    /**
     * Standard window-focus override. Notifies the thread when focus is lost.
     *
     * @param hasWindowFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    	
    	if (!hasWindowFocus) thread.pause();
    }

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, 
			int width, int height) {
		// Gives the thread the real canvas size, which places the sprites and stretches the
		// background.
		this.thread.setSurfaceSize(width, height);
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        return thread.onTouch(event);
    }

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// One Paint is shared by all the text doDraw writes: black, 24 px, left-aligned.
		paint = new Paint();
        paint.setColor(Color.BLACK);  
        paint.setStrokeWidth(1);  
        
        paint.setTextSize(24);
        this.typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        
        thread.setRunning(true);
		// A thread starts only once, so a surface created again gets a new one.
		if(thread.getState() != Thread.State.NEW) {
			thread = new DrumGameThread(holder, getContext(), mHandler);
		}
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.setRunning(false);
		// Waits for the loop to end, so that two threads never draw at once.
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
