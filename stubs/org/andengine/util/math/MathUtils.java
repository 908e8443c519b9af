// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.util.math;

import java.util.Random;

public class MathUtils {
	public static final Random RANDOM = new Random(System.nanoTime());

	/** Both ends included. */
	public static int random(int pMin, int pMax) {
		return pMin + RANDOM.nextInt(pMax - pMin + 1);
	}

	public static float distance(float pX1, float pY1, float pX2, float pY2) {
		float dX = pX2 - pX1;
		float dY = pY2 - pY1;
		return (float) Math.sqrt(dX * dX + dY * dY);
	}
}
