/*
 * Keeps one board cell's data beside the sprite that draws it: type, row and column, an in-use
 * flag, state and category codes, and a multiple count. Only setType and setMultiple change what
 * is drawn; the other setters store values for callers to read back. Every effect method goes
 * through bounce, which queues a wait, a scale out and a scale back to 1.
 */
package com.melravan.buttonsrescue.util;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A board cell's sprite: its type shows tile type-1 and its multiple shows on a child sprite.
 * The effects only add their own short modifiers, so a move that Game runs goes on.
 */
public class BuckleSprite extends AnimatedSprite {
	/**
	 * Codes for setBuckleState; within this class only BUCKLE_NORMAL is used, as the starting
	 * state.
	 */
	public static final int BUCKLE_NORMAL = 0;
	public static final int BUCKLE_MOVING = 1;
	public static final int BUCKLE_CROSS = 2;
	public static final int BUCKLE_ALL = 3;
	public static final int BUCKLE_H = 4;
	public static final int BUCKLE_V = 5;

	private int type;
	private int row;
	private int column;
	private boolean inUse;
	private int buckleState = BUCKLE_NORMAL;
	/**
	 * Stays -1 until setBuckleCate is called.
	 */
	private int buckleCate = -1;
	private int multiple;
	private final AnimatedSprite multipleSprite;

	public BuckleSprite(float pX, float pY, float pWidth, float pHeight,
			TiledTextureRegion pTiledTextureRegion, TiledTextureRegion pMultipleRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
		multipleSprite = new AnimatedSprite(0, 0, pMultipleRegion.deepCopy(), pVertexBufferObjectManager);
		// Places the multiple badge in the cell's bottom-right corner, measured from the size
		// passed in.
		multipleSprite.setPosition(pWidth - multipleSprite.getWidth(), pHeight - multipleSprite.getHeight());
		multipleSprite.setVisible(false);
		attachChild(multipleSprite);
	}

	public void setType(int type) {
		this.type = type;
		// Types start at 1: type 1 shows tile 0 and type 4 shows tile 3, so type 0 would ask for
		// tile -1.
		setCurrentTileIndex(type - 1);
	}

	public int getType() {
		return type;
	}

	public void setRowColumn(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setBuckleState(int buckleState) {
		this.buckleState = buckleState;
	}

	public int getBuckleState() {
		return buckleState;
	}

	public void setBuckleCate(int buckleCate) {
		this.buckleCate = buckleCate;
	}

	public int getBuckleCate() {
		return buckleCate;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
		multipleSprite.setVisible(multiple > 0);
		if (multiple > 0) {
			// Caps the tile at the last one: with 4 badge tiles, multiple 2 shows tile 1 and
			// multiple 9 shows tile 3.
			multipleSprite.setCurrentTileIndex(Math.min(multiple, multipleSprite.getTileCount()) - 1);
		}
	}

	public int getMultiple() {
		return multiple;
	}

	/** Shows the selected face. */
	public void touchAnimated() {
		// Selected faces sit six tiles past the normal ones: type 1 shows tile 6 here against tile
		// 0 from setType, which brings the normal face back.
		setCurrentTileIndex(type + 5);
	}

	public void swapBackAnimated() {
		bounce(0, 0.1f, 1.15f, 1.15f);
	}

	public void multipleAnimated() {
		bounce(0, 0.12f, 1.3f, 1.3f);
	}

	public void fallAnimated() {
		bounce(0, 0.08f, 0.94f, 1.08f);
	}

	public void fallDownAnimated() {
		bounce(0, 0.06f, 1.1f, 0.88f);
	}

	public void showAnimated(float delay) {
		bounce(delay, 0.15f, 1.25f, 1.25f);
	}

	private void bounce(float delay, float time, float scaleX, float scaleY) {
		// Lasts delay plus twice time. For example, showAnimated(0.2f) waits 0.2 s, grows to 1.25
		// over 0.15 s and shrinks back over 0.15 s, 0.5 s in all.
		registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),
				new ScaleModifier(time, 1, scaleX, 1, scaleY),
				new ScaleModifier(time, scaleX, 1, scaleY, 1)));
	}
}
