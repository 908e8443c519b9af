/*
 * Checks the level grid that the menu's play button opens. Each cell shows a lock for a level
 * above the saved top level, and otherwise shows the level and its saved star count. Tapping an
 * open level starts ButtonsRescue with that level number; after the level ends, the resumed menu's
 * grid shows the new stars and the next level opened.
 */
package com.melravan.buttonsrescue;

import static com.melravan.buttonsrescue.MenuTest.PLAY;
import static com.melravan.buttonsrescue.MenuTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LevelGridTest extends AppTest {
	/**
	 * Indexed by star count 0 to 3, so two stars expect star2.
	 */
	private static final int[] STARS = { R.drawable.star0, R.drawable.star1, R.drawable.star2, R.drawable.star3 };

	private static int background(View view, int id) {
		// Drawables are compared by the resource id that Robolectric's shadow recorded when they
		// were created.
		return shadowOf(view.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Asserts the grid cell of a level: stars -1 for locked, else its stars shown. */
	private void assertLevel(int level, int stars) {
		GridView grid = main.findViewById(R.id.gridview);
		// Level n is adapter position n - 1, e.g. level 4 is item 3. Passing no convert view makes
		// the adapter build a fresh cell.
		View cell = grid.getAdapter().getView(level - 1, null, grid);
		int shown = stars < 0 ? View.GONE : View.VISIBLE;
		assertEquals(stars < 0 ? R.drawable.lock : R.drawable.unlock, background(cell, R.id.levelimage));
		assertEquals(shown, cell.findViewById(R.id.level).getVisibility());
		assertEquals(shown, cell.findViewById(R.id.starimage).getVisibility());
		if (stars >= 0) {
			assertEquals(STARS[stars], background(cell, R.id.starimage));
		}
	}

	private void assertGridShown(boolean shown) {
		// The grid and the menu surface swap places. Shown means main_surface GONE and optionview
		// VISIBLE, and hidden means the reverse.
		assertEquals(shown ? View.GONE : View.VISIBLE, main.findViewById(R.id.main_surface).getVisibility());
		assertEquals(shown ? View.VISIBLE : View.GONE, main.findViewById(R.id.optionview).getVisibility());
	}

	@Test
	public void playShowsTheLevelGrid() {
		press(startMain(), PLAY);
		assertGridShown(true);
		assertLevel(1, 0);
		assertLevel(2, -1);
		prefs().edit().putInt("toplevel", 3).putInt("starnum1", 3).putInt("starnum2", 2).commit();
		// The grid is left and opened again before the new prefs are checked. Top level 3 opens
		// levels 1-3 and leaves 4 locked.
		main.findViewById(R.id.backbutton).performClick();
		press(main, PLAY);
		assertLevel(1, 3);
		assertLevel(2, 2);
		assertLevel(3, 0);
		assertLevel(4, -1);
	}

	@Test
	public void gridStartsLevelsAndGoesBack() {
		// A controller is used in place of startMain so the menu can be paused and resumed around
		// the level, as the platform does when another activity covers it.
		ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
		main = menu.get();
		press(main, PLAY);
		main.findViewById(R.id.backbutton).performClick();
		assertGridShown(false);
		press(main, PLAY);
		backKey(main);
		assertGridShown(false);
		press(main, PLAY);
		GridView grid = main.findViewById(R.id.gridview);
		// Position 1 is level 2, which is still locked, so no activity starts. Position 0 is level
		// 1.
		grid.performItemClick(null, 1, 1);
		assertNull(shadowOf(main).getNextStartedActivity());
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ButtonsRescue.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("level", 0));
		menu.pause();
		level = Robolectric.buildActivity(ButtonsRescue.class, intent).setup().get();
		game = level.game;
		waitForState(3, 10);
		game.gameState = 10;
		run(2);
		tapEntity(level, R.id.andengine_surface, level.menuButton);
		run(0.4f);
		assertTrue(level.isFinishing());
		menu.resume();
		assertLevel(1, 1);
		assertLevel(2, 0);
	}
}
