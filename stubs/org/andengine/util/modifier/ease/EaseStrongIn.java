// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.util.modifier.ease;

public class EaseStrongIn implements IEaseFunction {
	private static EaseStrongIn INSTANCE;

	public static EaseStrongIn getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseStrongIn();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(float pSecondsElapsed, float pDuration) {
		float p = pSecondsElapsed / pDuration;
		return p * p * p * p * p;
	}
}
