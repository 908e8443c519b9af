/*
 * An AnimatedSprite for a burst effect. It has an inUse flag that callers set and read, and a
 * one-pass animation that hides the sprite at its end.
 */
package com.melravan.buttonsrescue.util;

import com.ralvator.util.MyAnimationListener;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MultiSprite extends AnimatedSprite {
	private boolean inUse;

	public MultiSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public boolean isInUse() {
		return inUse;
	}

	/**
	 * Plays every tile once, then hides the burst.
	 */
	public void effectAnimated(long frameDuration) {
		// Shows each tile for frameDuration ms without looping: 8 tiles at 50 ms hide the sprite
		// after 400 ms. inUse is left untouched, and the sprite must be made visible again before
		// the next burst.
		animate(frameDuration, false, new MyAnimationListener() {
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				setVisible(false);
			}
		});
	}
}
