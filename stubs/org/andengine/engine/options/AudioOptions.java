// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.engine.options;

/** No sound device: the wishes are taken and nothing else happens. */
public class AudioOptions {
	public AudioOptions setNeedsSound(boolean pNeedsSound) {
		return this;
	}

	public AudioOptions setNeedsMusic(boolean pNeedsMusic) {
		return this;
	}
}
