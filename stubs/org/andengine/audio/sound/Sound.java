// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.audio.sound;

/** No sound device: plays nothing. */
public class Sound {
	Sound() {
	}

	public void play() {
	}

	public void stop() {
	}
}
