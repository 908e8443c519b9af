/*
 * Checks the five bottom-bar items of the level screen. Tapping an item picks it as comboSprite
 * and tapping it again drops it. A tap on a board cell then fires the picked item, charges coins
 * and clears the cells its shape covers around cell (2,3).
 */
package com.melravan.buttonsrescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralvator.util.TextSprite;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;
import org.junit.Test;

public class ItemTest extends AppTest {
	/** Taps item k (0-4) in the bottom bar. */
	IEntity item(int k) {
		// Item k is touch area 1 + k of the game scene, e.g. k = 4 takes area 5, so area 0 is
		// never tapped here.
		IEntity item = areas(game.gameScene).get(1 + k);
		tapEntity(level, R.id.andengine_surface, item);
		return item;
	}

	@Test
	public void itemFiresCostsAndIsDropped() {
		prefs().edit().putInt("coin", 300).commit();
		openLevel(1);
		item(1);
		assertTrue(((Sprite) get(game, "notEnoughSprite")).isVisible());
		assertNull(get(game, "comboSprite"));
		waitForState(3, 3);
		assertEquals(300, number("coinString"));
		IEntity single = item(0);
		assertSame(single, get(game, "comboSprite"));
		item(0);
		assertNull(get(game, "comboSprite"));
		item(0);
		tapCell(2, 3);
		assertEquals(0, grids()[2][3]);
		// Item 0 costs 300 - 100 = 200 coins. The charge comes only when the cell is hit, since
		// the failed tap of item 1 left the count at 300.
		assertEquals(100, number("coinString"));
		assertNull(get(game, "comboSprite"));
		assertEquals(16, number("moveString"));
	}

	@Test
	public void eachItemReachesItsCells() {
		prefs().edit().putInt("coin", 9000).commit();
		openLevel(1);
		((TextSprite[]) get(game, "targetNeeds"))[0].setNumber(99);
		int[][] b = EndTest.BOARD, grids = grids();
		// Seeding MathUtils.RANDOM makes any draws the game takes from it repeat from run to run.
		MathUtils.RANDOM.setSeed(1);
		for (int k = 0; k < 5; k++) {
			paint(b);
			item(k);
			tapCell(2, 3);
			assertEquals(8, game.gameState);
			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 6; j++) {
					int di = Math.abs(i - 2), dj = Math.abs(j - 3);
					// This is the expected shape of item k around (2,3). Item 0 covers that cell,
					// 1 all of row 2, 2 the 3x3 square, 3 row 2 and column 3, and 4 every cell of
					// the same type as b[2][3]. For k = 2, cell (1,4) has di = 1 and dj = 1 and is
					// hit, while (0,3) has di = 2 and is not.
					boolean hit = k == 0 ? di + dj == 0 : k == 1 ? di == 0 : k == 2 ? di < 2 && dj < 2 : k == 3 ? di * dj == 0 : b[i][j] == b[2][3];
					assertEquals("item " + k + " cell " + i + "," + j, hit, grids[i][j] == 0);
				}
			}
			waitForState(3, 20);
		}
	}
}
