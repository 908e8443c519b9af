/*
 * An abstract base for AndEngine animation listeners that declares no members.
 */
package com.ralvator.util;

import org.andengine.entity.sprite.AnimatedSprite;

public abstract class MyAnimationListener implements AnimatedSprite.IAnimationListener {
}
