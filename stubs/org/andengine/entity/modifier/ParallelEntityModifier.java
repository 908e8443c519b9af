// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its modifiers side by side; it ends when the last of them ends. */
public class ParallelEntityModifier extends EntityModifier {
	private final IEntityModifier[] mEntityModifiers;

	public ParallelEntityModifier(IEntityModifier... pEntityModifiers) {
		this(null, pEntityModifiers);
	}

	public ParallelEntityModifier(IEntityModifierListener pEntityModifierListener, IEntityModifier... pEntityModifiers) {
		super(0, null, pEntityModifierListener);
		mEntityModifiers = pEntityModifiers;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (isFinished()) {
			return 0;
		}
		onStarted(pItem);
		float used = 0;
		boolean allFinished = true;
		for (IEntityModifier entityModifier : mEntityModifiers) {
			used = Math.max(used, entityModifier.onUpdate(pSecondsElapsed, pItem));
			allFinished &= entityModifier.isFinished();
		}
		if (allFinished) {
			onFinished(pItem);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		for (IEntityModifier entityModifier : mEntityModifiers) {
			entityModifier.reset();
		}
	}

	@Override
	public ParallelEntityModifier deepCopy() {
		IEntityModifier[] copies = new IEntityModifier[mEntityModifiers.length];
		for (int i = 0; i < copies.length; i++) {
			copies[i] = mEntityModifiers[i].deepCopy();
		}
		return new ParallelEntityModifier(mEntityModifierListener, copies);
	}
}
