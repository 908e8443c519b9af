package com.melravan.buttonsrescue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.melravan.buttonsrescue.util.BuckleSprite;
import com.ralvator.util.TextSprite;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.util.math.MathUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a person does, from MainActivity, and drives it: time through the main
 * looper's clock, touches as MotionEvents on the engine's view in camera coordinates.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected MainActivity main;
	protected ButtonsRescue level;
	protected Game game;

	/** Boards deal the same buckles on every run. */
	@Before
	public void seed() {
		MathUtils.RANDOM.setSeed(7);
	}

	@After
	public void resetStatics() {
		MainActivity.CAMERA_HEIGHT = 720;
		ButtonsRescue.CAMERA_HEIGHT = 720;
		MainActivity.backMusic = null;
	}

	protected MainActivity startMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		run(0.1f);
		return main;
	}

	/** Opens the level from the grid as a tap on it does, and waits until the board takes input. */
	protected Game openLevel(int number) {
		if (main == null) {
			startMain();
		}
		Intent intent = new Intent(main, ButtonsRescue.class).putExtra("level", number);
		level = Robolectric.buildActivity(ButtonsRescue.class, intent).setup().get();
		game = level.game;
		waitForState(3, 10);
		return game;
	}

	protected static void run(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	protected void waitForState(int state, float maxSeconds) {
		for (float t = 0; t < maxSeconds && game.gameState != state; t += 0.05f) {
			run(0.05f);
		}
		assertEquals(state, game.gameState);
	}

	protected static void touch(Activity activity, int surfaceId, int action, float x, float y) {
		View view = activity.findViewById(surfaceId);
		float sx = view.getWidth() == 0 ? 1 : view.getWidth() / (float) MainActivity.CAMERA_WIDTH;
		float sy = view.getHeight() == 0 ? 1 : view.getHeight() / (float) MainActivity.CAMERA_HEIGHT;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * sx, y * sy, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	protected static void tap(Activity activity, int surfaceId, float x, float y) {
		touch(activity, surfaceId, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, surfaceId, MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the middle of a board cell. */
	protected void tapCell(int row, int column) {
		tap(level, R.id.andengine_surface, game.offsetX + column * 58 + 29, game.offsetY + row * 58 + 29);
	}

	/** Sets the types of the top-left cells, row by row, in grids and on the sprites as Game keeps them. */
	protected void paint(int[][] types) {
		for (int i = 0; i < types.length; i++) {
			for (int j = 0; j < types[i].length; j++) {
				grids()[i][j] = types[i][j];
				sprites()[i][j].setType(types[i][j]);
			}
		}
	}

	/** The number a TextSprite field of Game shows, such as moveString or coinString. */
	protected int number(String textSprite) {
		return ((TextSprite) get(game, textSprite)).getNumber();
	}

	protected int need(int target) {
		return ((TextSprite[]) get(game, "targetNeeds"))[target].getNumber();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
	}

	/** Taps the centre of an entity (unscaled parents) on the activity's engine view. */
	protected static void tapEntity(Activity activity, int surfaceId, IEntity e) {
		float x = e.getWidthScaled() / 2, y = e.getHeightScaled() / 2;
		for (IEntity p = e; p != null; p = p.getParent()) {
			x += p.getX();
			y += p.getY();
		}
		tap(activity, surfaceId, x, y);
	}

	protected static void backKey(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(0.1f);
	}

	/** Paints the pattern 1+(j+2i)%4 (no line, no move) plus planted (row, column, type) triples; clears multiples. */
	protected void board(int... plants) {
		int[][] types = new int[game.ROWS][game.COLUMNS];
		for (int i = 0; i < game.ROWS; i++) {
			for (int j = 0; j < game.COLUMNS; j++) {
				types[i][j] = 1 + (j + 2 * i) % 4;
				sprites()[i][j].setMultiple(0);
			}
		}
		for (int k = 0; k < plants.length; k += 3) {
			types[plants[k]][plants[k + 1]] = plants[k + 2];
		}
		paint(types);
	}

	protected int[][] grids() {
		return get(game, "grids");
	}

	protected BuckleSprite[][] sprites() {
		return get(game, "buckleSprites");
	}

	protected int progress() {
		return get(game, "starProgress");
	}

	protected void swap(int row1, int column1, int row2, int column2) {
		tapCell(row1, column1);
		tapCell(row2, column2);
		waitForState(8, 1);
	}

	/** Waits through the fall: the first clear's flights have landed and no later clear's have. */
	protected void land() {
		waitForState(9, 2);
		for (int i = 0; i < 100 && game.gameState == 9; i++) {
			run(0.05f);
		}
	}

	protected static List<IEntity> areas(Scene scene) {
		return get(scene, "mTouchAreas");
	}

	@SuppressWarnings("unchecked")
	protected static <T> T get(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static void set(Object owner, String name, Object value) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
