// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.engine.camera;

public class Camera {
	private final float mX;
	private final float mY;
	private final float mWidth;
	private final float mHeight;

	public Camera(float pX, float pY, float pWidth, float pHeight) {
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	/** Maps a point on a surface of the given size to scene coordinates. */
	public float[] convertSurfaceToScene(float pX, float pY, float pSurfaceWidth, float pSurfaceHeight) {
		return new float[] { mX + pX * mWidth / pSurfaceWidth, mY + pY * mHeight / pSurfaceHeight };
	}
}
