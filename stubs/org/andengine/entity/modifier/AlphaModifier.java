// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends EntityModifier {
	private final float mFromAlpha;
	private final float mToAlpha;

	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
		super(pDuration, null, null);
		mFromAlpha = pFromAlpha;
		mToAlpha = pToAlpha;
	}

	@Override
	protected void onSetValue(IEntity pItem, float pPercentage) {
		pItem.setAlpha(mFromAlpha + (mToAlpha - mFromAlpha) * pPercentage);
	}

	@Override
	public AlphaModifier deepCopy() {
		return new AlphaModifier(mDuration, mFromAlpha, mToAlpha);
	}
}
