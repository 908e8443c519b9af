// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its modifier again and again, for ever. */
public class LoopEntityModifier extends EntityModifier {
	private final IEntityModifier mEntityModifier;

	public LoopEntityModifier(IEntityModifier pEntityModifier) {
		super(0, null, null);
		mEntityModifier = pEntityModifier;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		float remaining = pSecondsElapsed;
		while (remaining > 0) {
			float used = mEntityModifier.onUpdate(remaining, pItem);
			remaining -= used;
			if (!mEntityModifier.isFinished()) {
				break;
			}
			mEntityModifier.reset();
			if (used <= 0) {
				break;
			}
		}
		return pSecondsElapsed;
	}

	@Override
	public void reset() {
		mEntityModifier.reset();
	}

	@Override
	public LoopEntityModifier deepCopy() {
		return new LoopEntityModifier(mEntityModifier.deepCopy());
	}
}
