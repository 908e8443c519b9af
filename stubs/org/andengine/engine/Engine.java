// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * While started, updates about every 16 ms from a Handler on the main looper with the seconds
 * elapsed on SystemClock.uptimeMillis(), so Robolectric's paused main looper and clock drive it:
 * first what runOnUpdateThread queued, then the scene.
 */
public class Engine {
	private static final long UPDATE_INTERVAL_MILLISECONDS = 16;

	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float secondsElapsed = (now - mLastTick) / 1000f;
			mLastTick = now;
			onUpdate(secondsElapsed);
			if (mRunning) {
				mHandler.removeCallbacks(this);
				mHandler.postDelayed(this, UPDATE_INTERVAL_MILLISECONDS);
			}
		}
	};
	private Scene mScene;
	private boolean mRunning;
	private long mLastTick;

	public Engine(EngineOptions pEngineOptions) {
		mCamera = pEngineOptions.getCamera();
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTick = SystemClock.uptimeMillis();
			mHandler.postDelayed(mTick, UPDATE_INTERVAL_MILLISECONDS);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public void onUpdate(float pSecondsElapsed) {
		ArrayList<Runnable> runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
		mUpdateThreadRunnables.clear();
		for (Runnable runnable : runnables) {
			runnable.run();
		}
		if (mScene != null) {
			mScene.onUpdate(pSecondsElapsed);
		}
	}

	public void runOnUpdateThread(Runnable pRunnable) {
		mUpdateThreadRunnables.add(pRunnable);
	}

	/** Maps the view's pixels to camera coordinates and gives the scene the touch. */
	public boolean onTouch(View pView, MotionEvent pMotionEvent) {
		if (mRunning && mScene != null) {
			float[] xy = mCamera.convertSurfaceToScene(pMotionEvent.getX(), pMotionEvent.getY(), pView.getWidth(), pView.getHeight());
			mScene.onSceneTouchEvent(new TouchEvent(xy[0], xy[1], pMotionEvent.getActionMasked()));
		}
		return true;
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(Scene pScene) {
		mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public SoundManager getSoundManager() {
		return mSoundManager;
	}

	public MusicManager getMusicManager() {
		return mMusicManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}
}
