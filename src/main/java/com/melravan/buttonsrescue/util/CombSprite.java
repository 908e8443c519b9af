/*
 * A touchable sprite carrying a type and a coin cost. A touch-down calls buttonAction, which is
 * empty here for subclasses to fill. comboAnimated and stopAnimated start and end an endless
 * pulse.
 */
package com.melravan.buttonsrescue.util;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CombSprite extends Sprite {
	private int type;
	private int coinNeed;

	public CombSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			buttonAction();
		}
		// Returns true for every action, so moves and ups are consumed too even though only the
		// down does anything.
		return true;
	}

	public void buttonAction() {
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setCoinNeed(int coinNeed) {
		this.coinNeed = coinNeed;
	}

	public int getCoinNeed() {
		return coinNeed;
	}

	public void comboAnimated() {
		// Clears first so a second call does not stack another loop on the first.
		clearEntityModifiers();
		registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
				new ScaleModifier(0.3f, 1.0f, 1.15f),
				new ScaleModifier(0.3f, 1.15f, 1.0f))));
	}

	public void stopAnimated() {
		clearEntityModifiers();
		// Clearing mid-pulse can leave the scale anywhere from 1.0 to 1.15, so it is put back to
		// 1.
		setScale(1.0f);
	}
}
