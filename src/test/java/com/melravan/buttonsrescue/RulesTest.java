/*
 * Checks match rules on hand-set boards. Lines of four, crosses and fives each make their special,
 * and buckle multiples are set by hand to see how landings reduce the target needs. Bubbles, mud
 * and special blocks change when a match is cleared next to them.
 */
package com.melravan.buttonsrescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melravan.buttonsrescue.util.BuckleSprite;
import com.melravan.buttonsrescue.util.SingleSprite;
import com.ralvator.util.TextSprite;

import java.util.Map;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class RulesTest extends AppTest {
	/** Asserts the multiples of the cells in rows from row0 and columns from column0: 1 on target-type (1) buckles in the given row or column, else 0. */
	private void assertMultiples(int row0, int column0, int row, int column) {
		for (int i = row0; i < game.ROWS; i++) {
			for (int j = column0; j < game.COLUMNS; j++) {
				BuckleSprite s = sprites()[i][j];
				// The expected multiple is 1 only on type-1 buckles in the given row or column,
				// and 0 elsewhere. A row or column of -1 matches nothing, so assertMultiples(2, 0,
				// -1, 2) expects 1 only on type-1 cells of column 2, from row 2 down.
				assertEquals(i + "," + j, s.getType() == 1 && (i == row || j == column) ? 1 : 0, s.getMultiple());
			}
		}
	}

	@Test
	public void eachLineShapeMakesItsSpecial() {
		openLevel(1);
		((TextSprite[]) get(game, "targetNeeds"))[0].setNumber(999);
		// four across (row 0, columns 0-3): target-type buckles in its column get a multiple
		board(0, 0, 2, 0, 1, 2, 0, 3, 2, 1, 2, 2);
		// board takes (row, column, type) triples, here 2s at (0,0), (0,1), (0,3) and (1,2).
		// Swapping (0,2) with (1,2) completes row 0, columns 0-3.
		swap(0, 2, 1, 2);
		assertMultiples(2, 0, -1, 2);
		// four down (column 0, rows 0-3): target-type buckles in its row get a multiple
		waitForState(3, 8);
		board(0, 0, 2, 1, 0, 2, 3, 0, 2, 2, 1, 2);
		// The 2 at (2,1) moves to (2,0) and joins (0,0), (1,0) and (3,0) into column 0, rows 0-3.
		swap(2, 0, 2, 1);
		assertMultiples(0, 2, 2, -1);
		// cross at (0, 2): its whole row and column clear
		waitForState(3, 8);
		board(0, 0, 2, 0, 1, 2, 0, 3, 2, 1, 2, 2, 2, 2, 2);
		// The 2 from (0,3) moves into (0,2). That lines up row 0, columns 0-2, and column 2, rows
		// 0-2, which meet at (0,2).
		swap(0, 2, 0, 3);
		for (int k = 0; k < 6; k++) {
			assertEquals(0, grids()[0][k]);
			assertEquals(0, grids()[k][2]);
		}
		// five of type 4: every 4 on the board clears
		waitForState(3, 8);
		board(0, 0, 4, 0, 1, 4, 0, 3, 4, 0, 4, 4, 1, 2, 4);
		// The 4 at (1,2) moves up to make five 4s in row 0, columns 0-4.
		swap(0, 2, 1, 2);
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				assertNotEquals(4, grids()[i][j]);
			}
		}
	}

	@Test
	public void landingsCountMultiplesAndStopAtZero() {
		openLevel(2);
		board(1, 0, 4, 1, 1, 4, 1, 2, 2, 2, 0, 2, 2, 1, 2, 2, 2, 4);
		sprites()[2][0].setMultiple(2);
		sprites()[1][0].setMultiple(3);
		sprites()[1][1].setMultiple(3);
		sprites()[2][2].setMultiple(3);
		swap(1, 2, 2, 2);
		land();
		assertEquals(6 - 3 - 1 - 1, need(0));
		assertEquals(0, need(1));
		Sprite[] ticks = get(game, "targetOks");
		assertFalse(ticks[0].isVisible());
		assertTrue(ticks[1].isVisible());
	}

	@Test
	public void bubblesIceMudAndSpecialBlocksTakeHits() {
		openLevel(120);
		board(6, 1, 2, 6, 2, 2, 6, 3, 4, 6, 4, 2, 5, 2, 13, 5, 3, 14, 7, 3, 16);
		SingleSprite bubble = level.getBubbleSprite();
		bubble.setInUse(true);
		// The bubble is set up by hand: it is marked in use, attached to scene layer 2 and stored
		// at (6,1) of bubbleSprites, the slot the clear is expected to empty.
		game.gameScene.getChildByIndex(2).attachChild(bubble);
		((SingleSprite[][]) get(game, "bubbleSprites"))[6][1] = bubble;
		BuckleSprite held = sprites()[6][1];
		Map<String, ?> mud = get(game, "mudBlocks");
		// Moving the 2 into (6,3) lines up 2s at columns 1-3 of row 6. The bubble at (6,1) goes,
		// but its buckle stays there with type 2.
		swap(6, 3, 6, 4);
		assertNull(((SingleSprite[][]) get(game, "bubbleSprites"))[6][1]);
		assertSame(held, sprites()[6][1]);
		assertEquals(2, grids()[6][1]);
		assertEquals(0, grids()[6][2]);
		assertEquals(0, grids()[7][3]);
		assertNull(sprites()[7][3]);
		assertEquals(15, grids()[5][3]);
		assertEquals(15, sprites()[5][3].getType());
		assertEquals(0, grids()[5][2]);
		// Mud keys join row and column, so "61" is cell (6,1) and "62" is (6,2).
		assertTrue(mud.containsKey("61"));
		assertFalse(mud.containsKey("62"));
		assertEquals(4, need(0));
		assertEquals(5, need(1));
		land();
		assertEquals(3, need(0));
		assertEquals(4, need(1));
	}
}
