// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.input.touch.TouchEvent;

/** The root of what is shown; an open child scene is updated after it and touched before it. */
public class Scene extends Entity {
	private Scene mChildScene;
	private final ArrayList<IEntity> mTouchAreas = new ArrayList<IEntity>();
	private IEntity mBoundTouchArea;
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mBackgroundEnabled = true;

	public void setBackgroundEnabled(boolean pEnabled) {
		mBackgroundEnabled = pEnabled;
	}

	public void registerTouchArea(IEntity pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener pOnSceneTouchListener) {
		mOnSceneTouchListener = pOnSceneTouchListener;
	}

	/** The area that takes an ACTION_DOWN then gets that touch's later events, even off it. */
	public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) {
		mTouchAreaBindingOnActionDownEnabled = pEnabled;
	}

	public void setChildScene(Scene pChildScene) {
		mChildScene = pChildScene;
	}

	public boolean hasChildScene() {
		return mChildScene != null;
	}

	public void clearChildScene() {
		mChildScene = null;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mChildScene != null) {
			mChildScene.onUpdate(pSecondsElapsed);
		}
	}

	/** Bound area, then an open child scene, then the touch areas in registration order, then the listener. */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		if (!pSceneTouchEvent.isActionDown() && mTouchAreaBindingOnActionDownEnabled && mBoundTouchArea != null) {
			IEntity boundTouchArea = mBoundTouchArea;
			int action = pSceneTouchEvent.getAction();
			if (action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL) {
				mBoundTouchArea = null;
			}
			if (onAreaTouchEvent(pSceneTouchEvent, x, y, boundTouchArea)) {
				return true;
			}
		}
		if (mChildScene != null && mChildScene.onSceneTouchEvent(pSceneTouchEvent)) {
			return true;
		}
		for (IEntity touchArea : new ArrayList<IEntity>(mTouchAreas)) {
			if (touchArea.contains(x, y) && onAreaTouchEvent(pSceneTouchEvent, x, y, touchArea)) {
				if (mTouchAreaBindingOnActionDownEnabled && pSceneTouchEvent.isActionDown()) {
					mBoundTouchArea = touchArea;
				}
				return true;
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	private static boolean onAreaTouchEvent(TouchEvent pSceneTouchEvent, float pX, float pY, IEntity pTouchArea) {
		float[] local = pTouchArea.convertSceneToLocalCoordinates(pX, pY);
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}
}
