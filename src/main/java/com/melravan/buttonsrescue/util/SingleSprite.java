/*
 * A plain Sprite plus an inUse flag that callers set and read; drawing and touch handling stay as
 * in Sprite.
 */
package com.melravan.buttonsrescue.util;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SingleSprite extends Sprite {
	private boolean inUse;

	public SingleSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public boolean isInUse() {
		return inUse;
	}
}
