// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

/** Knows the asset paths of the images put on it; nothing goes to a GPU. */
public class BitmapTextureAtlas {
	private final ArrayList<String> mTextureAtlasSources = new ArrayList<String>();

	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
	}

	void addTextureAtlasSource(String pAssetPath) {
		mTextureAtlasSources.add(pAssetPath);
	}

	/** The asset paths (base path + name) of the images it holds, in the order they were added. */
	public List<String> getTextureAtlasSources() {
		return mTextureAtlasSources;
	}

	public void clearTextureAtlasSources() {
		mTextureAtlasSources.clear();
	}

	public void load() {
	}
}
