// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.util.modifier.ease;

public class EaseElasticOut implements IEaseFunction {
	private static EaseElasticOut INSTANCE;

	public static EaseElasticOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseElasticOut();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(float pSecondsElapsed, float pDuration) {
		float p = pSecondsElapsed / pDuration;
		if (p <= 0 || p >= 1) {
			return p <= 0 ? 0 : 1;
		}
		return 1 + (float) (Math.pow(2, -10 * p) * Math.sin((p - 0.075f) * 2 * Math.PI / 0.3f));
	}
}
