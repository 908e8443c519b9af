/*
 * A BitmapTextureAtlas that hands the texture manager, size and options to its parent unchanged
 * and adds no behaviour.
 */
package com.ralvator.util;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TransparentBitmapTextureAtlas extends BitmapTextureAtlas {

	public TransparentBitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight,
			TextureOptions pTextureOptions) {
		super(pTextureManager, pWidth, pHeight, pTextureOptions);
	}
}
