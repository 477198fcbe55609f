/*
 * Drives the game end to end. setUp registers a fake bundled track, records every MediaPlayer the
 * game creates, builds MainActivity and hands its game view a created and sized surface. Tests
 * then draw frames by hand and read back the drawable names and text lines drawn. They touch fixed
 * screen points and advance the main looper's clock so that countdowns, beat timeouts and song
 * completion fire. The helpers build on each other: startRound runs the countdown, waitForBeat
 * draws until the left drum lights, and hitLeftDrum touches it.
 */
package com.obvonix.games.drumherolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * The game's jobs through MainActivity and its DrumGameView. The test plays the host: it creates
 * the surface, draws frames as the loop does and advances the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class DrumGameTest {
	/**
	 * This is the surface size given to the view in setUp; the drum touch points are measured from
	 * HEIGHT.
	 */
	private static final int WIDTH = 480;
	private static final int HEIGHT = 800;
	/**
	 * Every fake track gets this duration, so idling this long lets a started song complete.
	 */
	private static final int SONG_MS = 60000;
	/**
	 * The shadow player can only prepare sources that have registered media info, which is why
	 * this URI is registered in setUp.
	 */
	private static final DataSource BUNDLED = DataSource.toDataSource(
			"android.resource://com.obvonix.games.drumherolite/" + R.raw.song);

	private MainActivity activity;
	private DrumGameView view;
	/**
	 * Every player in creation order, filled by the create listener; lastPlayer reads the newest.
	 */
	private List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() {
		ShadowMediaPlayer.addMediaInfo(BUNDLED, new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		view = activity.findViewById(R.id.gamevw);
		// The surface callbacks are called by hand, so the game thread starts and learns the
		// 480x800 size before any frame is drawn.
		view.surfaceCreated(view.getHolder());
		((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder())
				.emitSurfaceChanged(PixelFormat.RGBA_8888, WIDTH, HEIGHT);
	}

	/** Draws one frame as the loop does and returns the images and the lines of text it drew. */
	private String frame() {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.getThread().doDraw(canvas);
		// The bitmap description lists the drawables drawn onto it, which the tests match by name;
		// each text event is then added on its own line.
		String drawn = shadowOf(bitmap).getDescription() + "\n";
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			drawn = drawn + shadowOf(canvas).getDrawnTextEvent(i).text + "\n";
		}
		return drawn;
	}

	private void touch(int x, int y) {
		// Each touch is a lone ACTION_DOWN at the given point, and no up event follows.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private void idle(int ms) {
		// Runs whatever falls due on the main looper within the given time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Touches Start and plays the countdown; "Go!" starts the song. */
	private void startRound() {
		// On the menu this point is Start, and on the end screen the same point is Restart.
		touch(100, 50);
		frame();
		String drawn = frame();
		assertTrue(drawn.contains("drawable/background2 "));
		assertTrue(drawn.contains("\nScore: 0\nCombo: 0\nStarting in 3\n"));
		// Each second steps the countdown 3, 2, 1, Go!, and the last idle lets the round run past
		// Go!.
		idle(1000);
		assertTrue(frame().contains("\nStarting in 2\n"));
		idle(1000);
		assertTrue(frame().contains("\nStarting in 1\n"));
		idle(1000);
		assertTrue(frame().contains("\nGo!\n"));
		idle(1000);
	}

	/** Draws frames until a beat animation lands on the left drum and lights it. */
	private void waitForBeat() {
		// Each frame moves the beat animations on. The 20000-frame cap bounds the wait, and the
		// assertion below fails if no beat arrived.
		for (int i = 0; i < 20000 && !view.getThread().isBeating(1); i++) {
			frame();
		}
		assertTrue(view.getThread().isBeating(1));
	}

	private void hitLeftDrum() {
		waitForBeat();
		// (85, HEIGHT - 95) = (85, 705) lies on the left drum, the one isBeating(1) reports.
		touch(85, HEIGHT - 95);
	}

	private MediaPlayer lastPlayer() {
		return players.get(players.size() - 1);
	}

	private void exit() {
		// Builds the options menu and selects its first item, which must be Exit and must finish
		// the activity.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem exit = menu.getItem(0);
		assertEquals("Exit", exit.getTitle());
		activity.onOptionsItemSelected(exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void startShowsTheMenuScreen() {
		// Native graphics mode gives real pixels. The three samples pin the menu background and
		// two regions near its left edge.
		assertFalse(activity.getWindow().hasFeature(Window.FEATURE_ACTION_BAR));
		assertTrue(activity.findViewById(R.id.ad).isShown());
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		view.getThread().doDraw(new Canvas(bitmap));
		assertEquals(Color.rgb(0xBF, 0xDF, 0xFF), bitmap.getPixel(300, 400));
		assertEquals(Color.rgb(0x1B, 0x7F, 0x2A), bitmap.getPixel(5, 56));
		assertEquals(Color.rgb(0x1F, 0x4F, 0xA0), bitmap.getPixel(5, 146));
	}

	@Test
	public void startPlaysTheBundledTrackAfterTheCountdown() {
		startRound();
		// When the countdown ends, the newest player is on the bundled track and playing.
		assertEquals(BUNDLED, shadowOf(lastPlayer()).getDataSource());
		assertTrue(lastPlayer().isPlaying());
	}

	/** Stores an add-on song as ChooseSong does, then starts a round. */
	private void startRoundWithAddOn(String name) {
		// Writes the same keys ChooseSong writes for an add-on. The stored song name picks the
		// file to play.
		activity.getSharedPreferences(ChooseSong.PREFS_PRIVATE, Context.MODE_PRIVATE).edit()
				.putString(ChooseSong.KEY_PRIVATE, "com.example.addon")
				.putString("KEY_SONGNAME", name).commit();
		startRound();
		assertTrue(lastPlayer().isPlaying());
	}

	@Test
	public void chosenAddOnSongPlaysFromExternalStorage() {
		// The path built from the stored name is external storage, then "drumhero/", then the name
		// plus ".mp3".
		DataSource addOn = DataSource.toDataSource(
				Environment.getExternalStorageDirectory() + "/drumhero/Band - Tune.mp3");
		ShadowMediaPlayer.addMediaInfo(addOn, new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
		startRoundWithAddOn("Band - Tune");
		assertEquals(addOn, shadowOf(lastPlayer()).getDataSource());
	}

	@Test
	public void unplayableAddOnSongFallsBackToTheBundledTrack() {
		// No media info is registered for this name, so the file cannot be played and the bundled
		// track is used.
		startRoundWithAddOn("Gone - Missing");
		assertEquals(BUNDLED, shadowOf(lastPlayer()).getDataSource());
	}

	@Test
	public void hitOnALitDrumScoresAndMissOnAnUnlitDrumCosts() {
		startRound();
		// A touch on a lit drum clears it and adds one to both score and combo. The repeat touch
		// on the now unlit drum takes the point back and zeroes the combo.
		hitLeftDrum();
		assertFalse(view.getThread().isBeating(1));
		assertTrue(frame().contains("\nScore: 1\nCombo: 1\n"));
		touch(85, HEIGHT - 95);
		assertTrue(frame().contains("\nScore: 0\nCombo: 0\n"));
	}

	@Test
	public void litDrumLeftAloneEndsTheCombo() {
		startRound();
		hitLeftDrum();
		// The second beat is left untouched for 300 ms and goes out. That resets the combo but
		// keeps the score.
		waitForBeat();
		idle(300);
		assertFalse(view.getThread().isBeating(1));
		assertTrue(frame().contains("\nScore: 1\nCombo: 0\n"));
	}

	@Test
	public void twentyHitsTurnHeroModeOnUntilTheThirdMiss() {
		startRound();
		for (int i = 0; i < 20; i++) {
			hitLeftDrum();
		}
		assertTrue(frame().contains("drawable/background2heromode"));
		hitLeftDrum();
		// Twenty hits give 20 and the 21st gives 22, so a hit in hero mode scores 2.
		assertTrue(frame().contains("\nScore: 22\n"));
		// The first two misses leave hero mode on and the third turns it off. Each miss costs a
		// point: 22 - 3 = 19.
		touch(85, HEIGHT - 95);
		touch(85, HEIGHT - 95);
		assertTrue(frame().contains("drawable/background2heromode"));
		touch(85, HEIGHT - 95);
		String drawn = frame();
		assertTrue(drawn.contains("\nScore: 19\n"));
		assertFalse(drawn.contains("drawable/background2heromode"));
	}

	/** Plays a round with one hit until the song completes. */
	private void playToTheEnd() {
		startRound();
		hitLeftDrum();
		// One full song length of looper time lets the track complete.
		idle(SONG_MS);
	}

	@Test
	public void endOfTheSongStoresTheScoreAndOpensTheScoreList() {
		playToTheEnd();
		String drawn = frame();
		assertTrue(drawn.contains("drawable/backgroundscores "));
		assertTrue(drawn.contains("drawable/restart"));
		assertTrue(drawn.contains("drawable/menu"));
		assertTrue(drawn.contains("\nYou Scored: 1\n"));
		DBAdapter db = new DBAdapter(activity);
		// Column 1 is the date as day/month/year with no zero padding, column 2 the score, and
		// column 3 the bundled track's name.
		Cursor c = db.DBHelper.open().getAllScores();
		assertTrue(c.moveToFirst());
		LocalDate today = LocalDate.now();
		assertEquals(today.getDayOfMonth() + "/" + today.getMonthValue() + "/" + today.getYear(),
				c.getString(1));
		assertEquals(1, c.getInt(2));
		assertEquals("Queen - Dont Stop Me Now", c.getString(3));
		assertEquals(ShowScores.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void restartOnTheEndScreenStartsANewRound() {
		playToTheEnd();
		touch(100, 50);
		assertTrue(frame().contains("drawable/background2 "));
		// Four seconds cover the 3, 2, 1, Go! steps of the new countdown.
		idle(4000);
		assertTrue(frame().contains("\nScore: 0\nCombo: 0\nGo!\n"));
		// The restart creates a second player, and the first one has been released.
		assertEquals(2, players.size());
		assertTrue(lastPlayer().isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void restartAfterASongEndedInHeroModeLeavesHeroMode() {
		startRound();
		for (int i = 0; i < 20; i++) {
			hitLeftDrum();
		}
		// Lit, this is a hit; unlit, hero mode absorbs it. No miss check is left pending.
		touch(WIDTH - 85, HEIGHT - 95);
		idle(SONG_MS);
		touch(100, 50);
		idle(5000);
		hitLeftDrum();
		// A single hit scores 1, not 2, so the new round started outside hero mode.
		assertTrue(frame().contains("\nScore: 1\n"));
	}

	@Test
	public void menuOnTheEndScreenGoesBackToTheMenuAndReleasesThePlayer() {
		playToTheEnd();
		// Takes the ShowScores launch off the queue, so the null check below sees only what the
		// Menu touch starts.
		shadowOf(activity).getNextStartedActivity();
		// On the end screen, (100, 146) is Menu.
		touch(100, 146);
		assertTrue(frame().contains("drawable/background1 "));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer()).getState());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void exitFromTheMenuBeforeAnyRound() {
		exit();
	}

	@Test
	public void exitDuringARoundStopsTheMusic() {
		startRound();
		exit();
		// Exiting mid-round leaves the player stopped, not released.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(lastPlayer()).getState());
	}

	@Test
	public void surfaceCreatedAgainStartsANewThread() throws Exception {
		DrumGameView.DrumGameThread first = view.getThread();
		view.surfaceDestroyed(view.getHolder());
		view.surfaceCreated(view.getHolder());
		// Recreating the surface replaces the game thread with a new one that has already been
		// started.
		assertNotSame(first, view.getThread());
		assertTrue(view.getThread().getState() != Thread.State.NEW);
	}
}
