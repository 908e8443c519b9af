// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.entity.scene.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

/** A scene shown over another, through its camera (the same size here, so nothing maps). */
public class MenuScene extends Scene {
	public MenuScene(Camera pCamera) {
	}
}
