// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.opengl.texture.atlas.bitmap.source;

/** What an atlas holds: only named as the builder's type here. */
public interface IBitmapTextureAtlasSource {
}
