// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

/**
 * onCreate makes the engine and the content view, then runs onCreateResources, onCreateScene
 * (its scene goes to the engine) and onPopulateScene, each when the one before calls back.
 * The engine runs from onResume (onResumeGame) to onPause (onPauseGame).
 */
public abstract class BaseGameActivity extends Activity implements IGameInterface {
	protected Engine mEngine;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = new Engine(onCreateEngineOptions());
		onSetContentView();
		try {
			onCreateResources(this::onCreateResourcesFinished);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void onCreateResourcesFinished() {
		try {
			onCreateScene(this::onCreateSceneFinished);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void onCreateSceneFinished(Scene pScene) {
		mEngine.setScene(pScene);
		try {
			onPopulateScene(pScene, () -> {
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected abstract void onSetContentView();

	@Override
	protected void onResume() {
		super.onResume();
		onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseGame();
	}

	@Override
	public void onResumeGame() {
		mEngine.start();
	}

	@Override
	public void onPauseGame() {
		mEngine.stop();
	}

	public Engine getEngine() {
		return mEngine;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mEngine.getVertexBufferObjectManager();
	}

	public TextureManager getTextureManager() {
		return mEngine.getTextureManager();
	}

	public SoundManager getSoundManager() {
		return mEngine.getSoundManager();
	}

	public void runOnUpdateThread(Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}
}
