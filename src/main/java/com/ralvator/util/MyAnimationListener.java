package com.ralvator.util;

import org.andengine.entity.sprite.AnimatedSprite;

public abstract class MyAnimationListener implements AnimatedSprite.IAnimationListener {

	@Override
	public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
	}

	@Override
	public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
			int pNewFrameIndex) {
	}

	@Override
	public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
			int pInitialLoopCount) {
	}
}
