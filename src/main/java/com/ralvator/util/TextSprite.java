/*
 * Builds maxDigits digit sprites up front as its children. Each setNumber then shows only as many
 * as the number needs, sets their tiles and places them. attach hangs the whole entity under a
 * given parent or a layer of the scene.
 */
package com.ralvator.util;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Shows a whole number, one digit sprite a place, from a font of the tiles 0-9. Digits are
 * charWidth wide; centered lays them out in the middle of width, else from the left.
 */
public class TextSprite extends Entity {
	private final AnimatedSprite[] digits;
	private final int width;
	private final int charWidth;
	private final boolean centered;
	private final Scene scene;
	private int number;

	public TextSprite(int maxDigits, int width, int charWidth, boolean centered,
			TiledTextureRegion font, Scene scene, BaseGameActivity activity) {
		this.width = width;
		this.charWidth = charWidth;
		this.centered = centered;
		this.scene = scene;
		digits = new AnimatedSprite[maxDigits];
		// Keeps the font's aspect ratio: a region 20 wide and 30 high drawn at charWidth 40 gives
		// digits 60 high.
		float height = font.getHeight() * charWidth / font.getWidth();
		for (int i = 0; i < maxDigits; i++) {
			digits[i] = new AnimatedSprite(0, 0, charWidth, height, font.deepCopy(),
					activity.getVertexBufferObjectManager());
			attachChild(digits[i]);
		}
		setNumber(0);
	}

	public void setNumber(int number) {
		// Negatives become 0, so text holds only the characters 0 to 9. Each maps straight to its
		// tile, '7' minus '0' giving tile 7.
		this.number = Math.max(0, number);
		String text = String.valueOf(this.number);
		// For width 200, charWidth 30 and the number 123, left is (200 - 90) / 2 = 55, so the
		// digits sit at 55, 85 and 115.
		float left = centered ? (width - text.length() * charWidth) / 2f : 0;
		for (int i = 0; i < digits.length; i++) {
			// Unneeded sprites are hidden. A number longer than maxDigits shows only its first
			// maxDigits digits.
			digits[i].setVisible(i < text.length());
			if (i < text.length()) {
				digits[i].setCurrentTileIndex(text.charAt(i) - '0');
				digits[i].setPosition(left + i * charWidth, 0);
			}
		}
	}

	public int getNumber() {
		return number;
	}

	public void attach(IEntity parent) {
		parent.attachChild(this);
	}

	public void attach(int layer) {
		// layer is a child index of the scene given at construction, so that child must already
		// exist.
		scene.getChildByIndex(layer).attachChild(this);
	}
}
