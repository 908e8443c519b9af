// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Shows one tile of its own TiledTextureRegion; an animation steps the tiles as time passes. */
public class AnimatedSprite extends Sprite {
	public static final int LOOP_CONTINUOUSLY = -1;

	private boolean mAnimationRunning;
	private long[] mFrameEnds;
	private int[] mFrames;
	private int mLoopCount;
	private int mRemainingLoopCount;
	private int mCurrentFrameIndex;
	private long mAnimationProgress;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public AnimatedSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public TiledTextureRegion getTiledTextureRegion() {
		return (TiledTextureRegion) mTextureRegion;
	}

	public int getCurrentTileIndex() {
		return getTiledTextureRegion().getCurrentTileIndex();
	}

	public void setCurrentTileIndex(int pTileIndex) {
		getTiledTextureRegion().setCurrentTileIndex(pTileIndex);
	}

	public int getTileCount() {
		return getTiledTextureRegion().getTileCount();
	}

	/** Plays every tile, each for pFrameDurationEach ms, once or for ever. */
	public void animate(long pFrameDurationEach, boolean pLoop, IAnimationListener pAnimationListener) {
		long[] frameDurations = new long[getTileCount()];
		Arrays.fill(frameDurations, pFrameDurationEach);
		animate(frameDurations, null, pLoop ? LOOP_CONTINUOUSLY : 0, pAnimationListener);
	}

	/** Plays the frames (tile indices) for their durations in ms, pLoopCount more times after the first (0 plays once). */
	public void animate(long[] pFrameDurations, int[] pFrames, int pLoopCount, IAnimationListener pAnimationListener) {
		mFrameEnds = new long[pFrameDurations.length];
		long end = 0;
		for (int i = 0; i < pFrameDurations.length; i++) {
			end += pFrameDurations[i] * 1000000L;
			mFrameEnds[i] = end;
		}
		mFrames = pFrames;
		mLoopCount = pLoopCount;
		mRemainingLoopCount = pLoopCount;
		mAnimationListener = pAnimationListener;
		mAnimationProgress = 0;
		mCurrentFrameIndex = 0;
		mAnimationRunning = true;
		setCurrentTileIndex(tileOf(0));
	}

	private int tileOf(int pFrameIndex) {
		return mFrames == null ? pFrameIndex : mFrames[pFrameIndex];
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mAnimationRunning) {
			return;
		}
		long duration = mFrameEnds.length == 0 ? 0 : mFrameEnds[mFrameEnds.length - 1];
		mAnimationProgress += (long) (pSecondsElapsed * 1000000000L);
		while (mAnimationProgress >= duration) {
			mAnimationProgress -= duration;
			if (mLoopCount != LOOP_CONTINUOUSLY && --mRemainingLoopCount < 0) {
				break;
			}
			if (duration <= 0) {
				break;
			}
		}
		if (mLoopCount == LOOP_CONTINUOUSLY || mRemainingLoopCount >= 0) {
			int frameIndex = 0;
			while (frameIndex < mFrameEnds.length - 1 && mAnimationProgress >= mFrameEnds[frameIndex]) {
				frameIndex++;
			}
			if (frameIndex != mCurrentFrameIndex) {
				mCurrentFrameIndex = frameIndex;
				setCurrentTileIndex(tileOf(frameIndex));
			}
		} else {
			mAnimationRunning = false;
			if (mAnimationListener != null) {
				mAnimationListener.onAnimationFinished(this);
			}
		}
	}

	public interface IAnimationListener {
		/** Only for a run that does not loop for ever. */
		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
