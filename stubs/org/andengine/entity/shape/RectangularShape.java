// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.entity.shape;

import org.andengine.entity.Entity;

/** An entity with a size; it scales about its centre unless told otherwise. */
public abstract class RectangularShape extends Entity {
	protected float mWidth;
	protected float mHeight;
	protected int mBlendFunctionSource;
	protected int mBlendFunctionDestination;

	public RectangularShape(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		mScaleCenterX = pWidth * 0.5f;
		mScaleCenterY = pHeight * 0.5f;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(float pWidth) {
		mWidth = pWidth;
	}

	@Override
	public float getWidthScaled() {
		return getWidth() * mScaleX;
	}

	@Override
	public float getHeightScaled() {
		return getHeight() * mScaleY;
	}

	public void setBlendFunction(int pBlendFunctionSource, int pBlendFunctionDestination) {
		mBlendFunctionSource = pBlendFunctionSource;
		mBlendFunctionDestination = pBlendFunctionDestination;
	}

	@Override
	public boolean contains(float pX, float pY) {
		float[] p = convertSceneToLocalCoordinates(pX, pY);
		return p[0] >= 0 && p[1] >= 0 && p[0] < mWidth && p[1] < mHeight;
	}
}
