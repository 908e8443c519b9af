// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/** Runs for a duration: the listener hears its start on its first update and its end once. */
public abstract class EntityModifier implements IEntityModifier {
	protected final float mDuration;
	protected final IEaseFunction mEaseFunction;
	protected final IEntityModifierListener mEntityModifierListener;
	private float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;
	private boolean mAutoUnregisterWhenFinished = true;

	protected EntityModifier(float pDuration, IEaseFunction pEaseFunction, IEntityModifierListener pEntityModifierListener) {
		mDuration = pDuration;
		mEaseFunction = pEaseFunction;
		mEntityModifierListener = pEntityModifierListener;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (mFinished) {
			return 0;
		}
		onStarted(pItem);
		float used;
		if (pSecondsElapsed >= mDuration - mSecondsElapsed) {
			used = Math.max(0, mDuration - mSecondsElapsed);
			mSecondsElapsed = mDuration;
		} else {
			used = pSecondsElapsed;
			mSecondsElapsed += pSecondsElapsed;
		}
		float percentage = mDuration <= 0 ? 1 : mEaseFunction == null ? mSecondsElapsed / mDuration : mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
		onSetValue(pItem, percentage);
		if (mSecondsElapsed >= mDuration) {
			onFinished(pItem);
		}
		return used;
	}

	/** Sets the entity's value at this fraction (0 to 1, eased) of the way. */
	protected void onSetValue(IEntity pItem, float pPercentage) {
	}

	protected void onStarted(IEntity pItem) {
		if (!mStarted) {
			mStarted = true;
			if (mEntityModifierListener != null) {
				mEntityModifierListener.onModifierStarted(this, pItem);
			}
		}
	}

	protected void onFinished(IEntity pItem) {
		mFinished = true;
		if (mEntityModifierListener != null) {
			mEntityModifierListener.onModifierFinished(this, pItem);
		}
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mStarted = false;
		mFinished = false;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public boolean isAutoUnregisterWhenFinished() {
		return mAutoUnregisterWhenFinished;
	}

	@Override
	public void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished) {
		mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
	}
}
