/*
 * Sends each touch-down on the sprite to buttonAction and never switches its own tile.
 */
package com.ralvator.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A two-tile button (normal and pressed); callers override buttonAction, run on ACTION_DOWN.
 */
public class ButtonSprite extends AnimatedSprite {

	public ButtonSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			buttonAction();
		}
		// True for every action, so moves and ups count as handled even though they call nothing.
		return true;
	}

	/**
	 * Empty, so a button that is not subclassed does nothing when pressed.
	 */
	public void buttonAction() {
	}
}
