/*
 * Drives levels to their ends: a win with bonus, star records in SharedPreferences, a loss on
 * moves, the pause menu, next and retry, the layout on a tall screen, and System.exit timing on
 * levels 3 and 4. Ends come from play or from writing gameState and TextSprite numbers directly.
 * waitForScene then polls for the game scene's child scene.
 */
package com.melravan.buttonsrescue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdView;
import com.ralvator.util.TextSprite;

import java.security.Permission;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class EndTest extends AppTest {
	/** No line; swapping (2,0) and (2,1) clears column 0's three 1s, and every row and column keeps a 1. */
	static final int[][] BOARD = { { 1, 2, 3, 1, 2, 3 }, { 1, 3, 4, 2, 1, 4 }, { 2, 1, 2, 3, 4, 1 }, { 3, 4, 1, 2, 3, 2 },
			{ 1, 2, 3, 4, 2, 3 }, { 4, 1, 2, 1, 3, 4 } };

	/**
	 * Taps the entity's centre, then runs 0.3 s so what the tap starts can take effect.
	 */
	void press(IEntity e) {
		tapEntity(level, R.id.andengine_surface, e);
		run(0.3f);
	}

	void setNumber(String textSprite, int value) {
		((TextSprite) get(game, textSprite)).setNumber(value);
	}

	void setNeeds(int value) {
		for (TextSprite need : (TextSprite[]) get(game, "targetNeeds")) {
			need.setNumber(value);
		}
	}

	void swapToClear(int needs, int moves) {
		// Reseeding to 1 makes the refills after the clear the same on every run.
		MathUtils.RANDOM.setSeed(1);
		paint(BOARD);
		setNeeds(needs);
		setNumber("moveString", moves);
		tapCell(2, 0);
		tapCell(2, 1);
	}

	Scene waitForScene(float maxSeconds) {
		for (float t = 0; t < maxSeconds && !game.gameScene.hasChildScene(); t += 0.05f) {
			run(0.05f);
		}
		// Runs 0.25 s more even once a child scene appears. It returns null if none came in time.
		run(0.25f);
		return get(game.gameScene, "mChildScene");
	}

	/** Runs with System.exit turned into an exception; true if the app called it. */
	static boolean exits(float seconds) {
		// Allows every other permission check and turns only exit into an exception that escapes
		// run. The status must be 0, and the manager is removed afterwards.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			run(seconds);
			return false;
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
			return true;
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void meetingTheTargetsWinsAfterBonusTime() {
		openLevel(1);
		// Needs of 3 and 2 moves: the clear meets the targets with one move left. That move is
		// spent before the win scene, so moves end at 0 and coins pass 4000.
		swapToClear(3, 2);
		assertSame(level.winScene, waitForScene(20));
		assertEquals(12, (int) get(game, "lastGameState"));
		assertEquals(0, number("moveString"));
		int coins = number("coinString");
		assertTrue(coins > 4000);
		assertEquals(coins, level.coinString.getNumber());
		// After 2.2 s the shown stars match the saved starnum1, next is visible, toplevel becomes
		// 2 and the coins are saved.
		run(2.2f);
		int stars = prefs().getInt("starnum1", 0);
		assertTrue(stars >= 1 && stars <= 3);
		IEntity[] shown = { level.star1Sprite, level.star2Sprite, level.star3Sprite };
		for (int i = 0; i < 3; i++) {
			assertEquals(i < stars, shown[i].isVisible());
		}
		assertTrue(level.nextButton.isVisible());
		assertEquals(2, prefs().getInt("toplevel", 0));
		assertEquals(coins, prefs().getInt("coin", 0));
	}

	@Test
	public void starThresholdsKeepTheBest() {
		prefs().edit().putInt("toplevel", 5).commit();
		openLevel(1);
		int[] t = get(game, "threeStars");
		assertArrayEquals(new int[] { 6, 7, 10 }, t);
		// With thresholds 6, 7 and 10, progress 6 gives 1 star, 7 and 9 give 2, and 10 gives 3. A
		// later 0 still reads 3 because the best is kept. State 10 scores the current progress.
		int[][] cases = { { t[1] - 1, 1 }, { t[1], 2 }, { t[2] - 1, 2 }, { t[2], 3 }, { 0, 3 } };
		for (int[] c : cases) {
			set(game, "starProgress", c[0]);
			game.gameState = 10;
			run(0.05f);
			assertEquals("progress " + c[0], c[1], prefs().getInt("starnum1", 0));
			game.gameScene.clearChildScene();
		}
		assertEquals(5, prefs().getInt("toplevel", 0));
	}

	@Test
	public void runningOutOfMovesLoses() {
		openLevel(1);
		setNumber("coinString", 1234);
		// Needs of 99 with one move: the clear spends the last move and loses. The lose scene
		// shows the 1234 coins and saves them, and the music stops.
		swapToClear(99, 1);
		assertSame(level.loseScene, waitForScene(20));
		assertEquals(1234, level.loseCoinString.getNumber());
		assertEquals(1234, prefs().getInt("coin", 0));
		assertFalse(MainActivity.backMusic.isPlaying());
		// the last move clears the last mud: the board waits for its flight and wins
		MathUtils.RANDOM.setSeed(7);
		openLevel(58);
		// Three 5s at (7,1), (7,3) and (6,2) line up in row 7 when (6,2) swaps down, with one move
		// and needs of 1.
		board(7, 1, 5, 7, 3, 5, 6, 2, 5);
		setNeeds(1);
		setNumber("moveString", 1);
		tapCell(6, 2);
		tapCell(7, 2);
		assertSame(level.winScene, waitForScene(20));
	}

	@Test
	public void pauseResumesOrGoesToTheMenu() {
		openLevel(1);
		// The game scene's first touch area is the pause button, and pausing stops the music.
		press(areas(game.gameScene).get(0));
		assertTrue(game.gamePaused);
		assertSame(level.pauseScene, get(game.gameScene, "mChildScene"));
		assertFalse(MainActivity.backMusic.isPlaying());
		IEntity buttons = level.pauseScene.getChildByIndex(1);
		// Button 0 resumes and restarts the music; button 1, after the back key reopens the pause,
		// finishes the level with the music playing.
		press(buttons.getChildByIndex(0));
		assertFalse(game.gamePaused || game.gameScene.hasChildScene());
		assertTrue(MainActivity.backMusic.isPlaying());
		tapCell(0, 0);
		assertNotNull(get(game, "firstBuckle"));
		level.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertSame(level.pauseScene, get(game.gameScene, "mChildScene"));
		assertFalse(MainActivity.backMusic.isPlaying());
		press(buttons.getChildByIndex(1));
		assertTrue(level.isFinishing());
		assertTrue(MainActivity.backMusic.isPlaying());
		// a level that Android brings back in a new process, with no menu loaded before it
		MainActivity.buttonSound = null;
		MainActivity.effectState = false;
		level = Robolectric.buildActivity(ButtonsRescue.class).setup().get();
		game = level.game;
		waitForState(3, 10);
		press(areas(game.gameScene).get(0));
		assertTrue(game.gamePaused);
	}

	@Test
	public void nextFrom188GoesTo1AndRetryRestarts() {
		openLevel(188);
		setNeeds(0);
		setNumber("moveString", 0);
		// Needs 0, moves 0 and state 9 send level 188 straight to the win scene, and next from
		// there opens level 1.
		game.gameState = 9;
		assertSame(level.winScene, waitForScene(2));
		run(2.2f);
		press(level.nextButton);
		assertEquals(1, level.currLevel);
		assertEquals(1, number("levelString"));
		assertEquals(6, game.COLUMNS);
		waitForState(3, 8);
		tapCell(0, 0);
		setNumber("moveString", 1);
		// With one move left, state 11 brings the lose scene, whose first child restarts level 1
		// with 16 moves.
		game.gameState = 11;
		assertSame(level.loseScene, waitForScene(1));
		press(level.loseSprite.getChildByIndex(0));
		assertEquals(1, level.currLevel);
		assertEquals(16, number("moveString"));
		assertFalse(game.gameScene.hasChildScene());
		waitForState(3, 8);
		// the selection made before the retry is gone: this tap selects, it does not swap
		tapCell(0, 1);
		assertEquals(3, game.gameState);
		assertSame(sprites()[0][1], get(game, "firstBuckle"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void tallDisplayAddsBannerAndMovesBoardDown() {
		openLevel(1);
		// A 360 by 640 dp screen raises the camera height from 720 to 854, and the banner goes
		// into the content view.
		assertEquals(854, ButtonsRescue.CAMERA_HEIGHT);
		AdView banner = get(level, "adView");
		assertSame(level.findViewById(android.R.id.content), banner.getParent());
		// The board moves down to 205, and the bottom bar ends at 774, 80 above the bottom of the
		// camera.
		assertEquals(178 + 27, game.offsetY);
		IEntity bottomBar = areas(game.gameScene).get(1).getParent();
		assertEquals(774, bottomBar.getY() + bottomBar.getHeightScaled(), 0.01);
	}

	@Test
	public void copyCheckLeavesLevel3Running() {
		openLevel(3);
		assertNull(get(level, "adView"));
		// Level 3 makes no exit within 26 s, stays in state 3 and still takes a selection.
		assertFalse(exits(26));
		assertFalse(level.isFinishing());
		assertEquals(3, game.gameState);
		tapCell(0, 0);
		assertNotNull(get(game, "firstBuckle"));
	}

	@Test
	public void copyCheckEndsLevel4Within15To25Seconds() {
		// The clock starts before openLevel, so loading time counts: no exit until 14.9 s after
		// start, then one within the next 11 s.
		long start = SystemClock.uptimeMillis();
		openLevel(4);
		assertFalse(exits(14.9f - (SystemClock.uptimeMillis() - start) / 1000f));
		assertTrue(exits(11));
	}
}
