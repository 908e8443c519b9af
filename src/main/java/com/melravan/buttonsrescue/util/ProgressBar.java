/*
 * Either setter recomputes the width, so totalMax and progress may be set in any order.
 */
package com.melravan.buttonsrescue.util;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Shows progress/totalMax of its width by narrowing the sprite. */
public class ProgressBar extends Sprite {
	private final float fullWidth;
	private int totalMax;
	private int progress;

	public ProgressBar(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		// Taken once from the texture size, so later widths scale from the full bar and not from
		// an already narrowed one.
		fullWidth = getWidth();
	}

	public void setTotalMax(int totalMax) {
		this.totalMax = totalMax;
		updateWidth();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		updateWidth();
	}

	private void updateWidth() {
		// With totalMax 10, progress 4 gives 40% of fullWidth, 15 clamps to full and a negative
		// value clamps to empty. A totalMax of 0 or less draws nothing rather than dividing by
		// zero.
		float rate = totalMax <= 0 ? 0 : Math.max(0, Math.min(1, (float) progress / totalMax));
		setWidth(fullWidth * rate);
	}
}
