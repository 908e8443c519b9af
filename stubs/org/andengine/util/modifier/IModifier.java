// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Returns the seconds it used: less than given when it finished on the way. */
	float onUpdate(float pSecondsElapsed, T pItem);

	void reset();

	boolean isFinished();

	boolean isAutoUnregisterWhenFinished();

	void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished);

	IModifier<T> deepCopy();
}
