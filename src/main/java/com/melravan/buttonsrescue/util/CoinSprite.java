/*
 * An AnimatedSprite for a coin that adds only a one-pass animation helper.
 */
package com.melravan.buttonsrescue.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CoinSprite extends AnimatedSprite {

	public CoinSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	/**
	 * Turns the coin once through all its tiles.
	 */
	public void animate() {
		// Shows each tile for 20 ms without looping or a listener, so a 10-tile coin turns once in
		// 200 ms.
		animate(20, false, null);
	}
}
