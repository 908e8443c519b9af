/*
 * A Camera that passes its position and size unchanged to AndEngine's constructor.
 */
package com.ralvator.util;

import org.andengine.engine.camera.Camera;

public class ShakeCamera extends Camera {

	public ShakeCamera(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}
}
