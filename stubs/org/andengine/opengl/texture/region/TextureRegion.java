// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.opengl.texture.region;

/** A rectangle of an atlas, as big as the image put there; only its size matters here. */
public class TextureRegion implements ITextureRegion {
	protected final float mWidth;
	protected final float mHeight;

	public TextureRegion(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}

	@Override
	public TextureRegion deepCopy() {
		return new TextureRegion(mWidth, mHeight);
	}
}
