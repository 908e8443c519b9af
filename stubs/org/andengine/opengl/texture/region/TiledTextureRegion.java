// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.opengl.texture.region;

/** An image cut into columns x rows tiles; it shows one of them, its current tile. */
public class TiledTextureRegion implements ITextureRegion {
	private final float mTileWidth;
	private final float mTileHeight;
	private final int mTileColumns;
	private final int mTileRows;
	private int mCurrentTileIndex;

	/** Tiles are whole pixels: the image's size divided by the columns and the rows, rounded down. */
	public TiledTextureRegion(int pWidth, int pHeight, int pTileColumns, int pTileRows) {
		mTileWidth = pWidth / pTileColumns;
		mTileHeight = pHeight / pTileRows;
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	@Override
	public float getWidth() {
		return mTileWidth;
	}

	@Override
	public float getHeight() {
		return mTileHeight;
	}

	public int getTileCount() {
		return mTileColumns * mTileRows;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(int pCurrentTileIndex) {
		mCurrentTileIndex = pCurrentTileIndex;
	}

	@Override
	public TiledTextureRegion deepCopy() {
		TiledTextureRegion copy = new TiledTextureRegion((int) mTileWidth * mTileColumns, (int) mTileHeight * mTileRows, mTileColumns, mTileRows);
		copy.mCurrentTileIndex = mCurrentTileIndex;
		return copy;
	}
}
