/*
 * Plays real levels through touches and the looper clock to check the board. It covers loading
 * from a level file, selecting and swapping by tap or drag, clearing with fall and refill, and
 * shuffling when no move is left. It reaches Game's private fields by reflection through AppTest.
 * It judges progress by gameState numbers: openLevel waits for 3, a clearing swap reaches 8 and
 * land waits on 9.
 */
package com.melravan.buttonsrescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.melravan.buttonsrescue.util.BuckleSprite;
import com.melravan.buttonsrescue.util.SingleSprite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class BoardTest extends AppTest {
	/**
	 * The leading space makes name match only a whole attribute name, never the tail of a longer
	 * one. A missing attribute fails with its name.
	 */
	private static String attr(String file, String name) {
		Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(file);
		assertTrue(name, m.find());
		return m.group(1);
	}

	@Test
	public void aLevelStartsFromItsFile() throws IOException {
		// 157 has holes, mud and special blocks; 160 glass ice, bubbles and both on mud
		for (int n : new int[] { 157, 160 }) {
			startsFrom(n);
		}
	}

	private void startsFrom(int n) throws IOException {
		openLevel(n);
		String file = new String(level.getAssets().open("level/advanlevel" + n + ".db").readAllBytes());
		int columns = Integer.parseInt(attr(file, "c"));
		assertEquals(Integer.parseInt(attr(file, "r")), game.ROWS);
		assertEquals(columns, game.COLUMNS);
		String[] data = attr(file, "data").split(" ");
		List<String> fruit = Arrays.asList(attr(file, "fruit").split(" "));
		SingleSprite[][] bubbles = get(game, "bubbleSprites");
		Map<String, ?> mud = get(game, "mudBlocks");
		for (int i = 0; i < game.ROWS; i++) {
			for (int j = 0; j < columns; j++) {
				// data lists cells row by row: with 6 columns, cell (2,3) is entry 15.
				int t = Integer.parseInt(data[i * columns + j]), g = grids()[i][j];
				String cell = i + "," + j;
				// Codes 0, 4, 5 and anything above 7 fix the grid value: 0 gives -1, 4 and 5 give
				// 16, and 9 stays 9. Codes 1, 2, 3, 6 and 7 get a type from the fruit list.
				if (t == 0 || t == 4 || t == 5 || t > 7) {
					assertEquals(cell, t == 0 ? -1 : t < 6 ? 16 : t, g);
				} else {
					assertTrue(cell, fruit.contains("" + g));
				}
				assertEquals(cell, t == 0, sprites()[i][j] == null);
				// Mud keys join the row and column digits, so cell (1,2) is "12". Mud sits on
				// codes 2, 5 and 7, and bubbles on 6 and 7.
				assertEquals(cell, t == 2 || t == 5 || t == 7, mud.containsKey("" + i + j));
				assertEquals(cell, t == 6 || t == 7, bubbles[i][j] != null);
			}
		}
		String[] targets = attr(file, "target").split(",");
		BuckleSprite[] shown = get(game, "targetBuckles");
		for (int k = 0; k < 4; k++) {
			assertEquals(k < targets.length, shown[k].isVisible());
			if (k < targets.length) {
				int type = Integer.parseInt(targets[k].split(" ")[0]);
				// Each target is a type and a count separated by a space, and at most four are
				// shown. Type 7 is shown as buckle 17.
				assertEquals(type == 7 ? 17 : type, shown[k].getType());
				assertEquals(Integer.parseInt(targets[k].split(" ")[1]), need(k));
			}
		}
		assertEquals(Integer.parseInt(attr(file, "m")), number("moveString"));
		assertEquals(n, number("levelString"));
		assertEquals(4000, number("coinString"));
		assertEquals(View.GONE, level.findViewById(R.id.loadingImage).getVisibility());
	}

	@Test
	public void tapsOnAdjacentBucklesSwapAndClearALine() {
		openLevel(1);
		// Planting type 1 at (0,1) on the base pattern leaves row 0 as 1,1,3 with a 1 below at
		// (1,2). Swapping (0,2) and (1,2) then lines up three 1s.
		board(0, 1, 1);
		tapCell(0, 0);
		tapCell(3, 3);
		assertSame(sprites()[3][3], get(game, "firstBuckle"));
		tapCell(3, 4);
		// (3,3) and (3,4) are neighbours whose swap makes no line. So state 5 runs, and half a
		// second later the pair is back in place with the move count unchanged.
		assertEquals(5, game.gameState);
		run(0.5f);
		assertEquals(3, game.gameState);
		assertNull(get(game, "firstBuckle"));
		assertEquals(2, grids()[3][3]);
		assertEquals(3, grids()[3][4]);
		assertEquals(16, number("moveString"));
		swap(0, 2, 1, 2);
		assertEquals(15, number("moveString"));
		assertEquals(3, progress());
		assertEquals(6, need(0));
		land();
		// need falls from 6 to 3 only once the cleared buckles land, while progress already counts
		// 3 at the swap.
		assertEquals(3, need(0));
	}

	@Test
	public void aDragSwapsWithTheNeighbour() {
		openLevel(1);
		board(0, 1, 1);
		float x = game.offsetX + 2 * 58 + 29, y = game.offsetY + 58 + 29;
		touch(level, R.id.andengine_surface, MotionEvent.ACTION_DOWN, x, y);
		// An 8-pixel drag leaves the board waiting, while 20 pixels up swaps with (0,2), so the
		// threshold lies between the two.
		touch(level, R.id.andengine_surface, MotionEvent.ACTION_MOVE, x, y - 8);
		assertEquals(3, game.gameState);
		touch(level, R.id.andengine_surface, MotionEvent.ACTION_MOVE, x, y - 20);
		waitForState(8, 1);
		assertEquals(15, number("moveString"));
		for (int j = 0; j < 3; j++) {
			assertEquals(0, grids()[0][j]);
		}
	}

	@Test
	public void aClearFallsRefillsAndCascades() {
		openLevel(1);
		// Swapping (3,2) and (3,3) clears column 2's 2s in rows 3 to 5. The 3 at (2,2) then drops
		// to (5,2) beside the 3s at (5,3) and (5,4), which clears a second line.
		board(2, 2, 3, 3, 3, 2, 4, 2, 2, 5, 2, 2, 5, 3, 3, 5, 4, 3);
		BuckleSprite cascade = sprites()[5][3];
		tapCell(3, 2);
		tapCell(3, 3);
		waitForState(3, 6);
		// The sprite at (5,3) is replaced because the cascade cleared it, and the two lines put
		// progress at 6 or more.
		assertNotSame(cascade, sprites()[5][3]);
		assertTrue(progress() >= 6);
		for (int i = 0; i < game.ROWS; i++) {
			for (int j = 0; j < game.COLUMNS; j++) {
				assertTrue(i + "," + j, grids()[i][j] > 0);
			}
		}
	}

	private List<Integer> types() {
		List<Integer> types = new ArrayList<>();
		for (int i = 0; i < game.ROWS; i++) {
			for (int j = 0; j < game.COLUMNS; j++) {
				assertEquals(grids()[i][j], sprites()[i][j].getType());
				types.add(grids()[i][j]);
			}
		}
		return types;
	}

	@Test
	public void aBoardWithNoMoveShowsTheNoticeAndShuffles() {
		openLevel(1);
		Sprite notice = get(game, "noMoveSprite");
		// This board still has a move, so forcing state 2 goes back to 3 without the notice. The
		// plain pattern from board() has none, so the notice shows.
		board(0, 1, 16, 1, 1, 1, 2, 0, 2);
		game.gameState = 2;
		run(0.1f);
		assertEquals(3, game.gameState);
		assertFalse(notice.isVisible());
		board();
		game.gameState = 2;
		run(0.1f);
		assertTrue(notice.isVisible());
		List<Integer> before = types();
		// Waits up to 3 s for state 4. The board must then hold the same types in a new order,
		// with grids and sprites agreeing.
		for (int i = 0; i < 300 && game.gameState != 4; i++) {
			run(0.01f);
		}
		assertEquals(4, game.gameState);
		run(0.02f);
		List<Integer> after = types();
		assertNotEquals(before, after);
		Collections.sort(before);
		Collections.sort(after);
		assertEquals(before, after);
		waitForState(3, 6);
	}
}
