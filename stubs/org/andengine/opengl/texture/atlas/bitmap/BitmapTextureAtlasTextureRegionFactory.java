// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/** Puts an asset image on an atlas; the region takes the image's size. A missing or unreadable asset fails at once. */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	/**
	 * This accepts any string. AndEngine throws unless the path is empty or ends with '/'.
	 */
	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(BitmapTextureAtlas pBitmapTextureAtlas, Context pContext, String pAssetPath) {
		return createFromAsset(pBitmapTextureAtlas, pContext, pAssetPath, 0, 0);
	}

	public static TextureRegion createFromAsset(BitmapTextureAtlas pBitmapTextureAtlas, Context pContext, String pAssetPath, int pTextureX, int pTextureY) {
		// pTextureX and pTextureY are ignored here. AndEngine places the image at that point on
		// the atlas.
		BitmapFactory.Options size = add(pBitmapTextureAtlas, pContext, pAssetPath);
		return new TextureRegion(size.outWidth, size.outHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas pBitmapTextureAtlas, Context pContext, String pAssetPath, int pTileColumns, int pTileRows) {
		BitmapFactory.Options size = add(pBitmapTextureAtlas, pContext, pAssetPath);
		return new TiledTextureRegion(size.outWidth, size.outHeight, pTileColumns, pTileRows);
	}

	private static BitmapFactory.Options add(BitmapTextureAtlas pBitmapTextureAtlas, Context pContext, String pAssetPath) {
		String assetPath = sAssetBasePath + pAssetPath;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(assetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed loading Bitmap. AssetPath: " + assetPath, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Not an image. AssetPath: " + assetPath);
		}
		pBitmapTextureAtlas.addTextureAtlasSource(assetPath);
		return options;
	}
}
