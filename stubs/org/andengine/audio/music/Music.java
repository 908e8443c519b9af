// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.audio.music;

/** No sound device: keeps its state and plays nothing. */
public class Music {
	private boolean mPlaying;
	private boolean mLooping;

	Music() {
	}

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setLooping(boolean pLooping) {
		mLooping = pLooping;
	}
}
