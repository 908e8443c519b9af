// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its modifiers one after another; time left over by one goes on to the next. */
public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] mEntityModifiers;
	private int mCurrentIndex;

	public SequenceEntityModifier(IEntityModifier... pEntityModifiers) {
		this(null, pEntityModifiers);
	}

	public SequenceEntityModifier(IEntityModifierListener pEntityModifierListener, IEntityModifier... pEntityModifiers) {
		super(0, null, pEntityModifierListener);
		mEntityModifiers = pEntityModifiers;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (isFinished()) {
			return 0;
		}
		onStarted(pItem);
		float remaining = pSecondsElapsed;
		while (!isFinished()) {
			IEntityModifier current = mEntityModifiers[mCurrentIndex];
			remaining -= current.onUpdate(remaining, pItem);
			if (!current.isFinished()) {
				break;
			}
			if (++mCurrentIndex >= mEntityModifiers.length) {
				onFinished(pItem);
			}
		}
		return pSecondsElapsed - Math.max(0, remaining);
	}

	@Override
	public void reset() {
		super.reset();
		mCurrentIndex = 0;
		for (IEntityModifier entityModifier : mEntityModifiers) {
			entityModifier.reset();
		}
	}

	@Override
	public SequenceEntityModifier deepCopy() {
		IEntityModifier[] copies = new IEntityModifier[mEntityModifiers.length];
		for (int i = 0; i < copies.length; i++) {
			copies[i] = mEntityModifiers[i].deepCopy();
		}
		return new SequenceEntityModifier(mEntityModifierListener, copies);
	}
}
