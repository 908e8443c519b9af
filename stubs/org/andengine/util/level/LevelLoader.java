// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.util.level;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** Reads a level's XML with SAX and hands each element to the loader registered for its name. */
public class LevelLoader {
	private String mAssetBasePath = "";
	private final HashMap<String, IEntityLoader> mEntityLoaders = new HashMap<String, IEntityLoader>();

	public void setAssetBasePath(final String pAssetBasePath) {
		mAssetBasePath = pAssetBasePath;
	}

	public void registerEntityLoader(final String pEntityName, final IEntityLoader pEntityLoader) {
		mEntityLoaders.put(pEntityName, pEntityLoader);
	}

	public void loadLevelFromAsset(final AssetManager pAssetManager, final String pAssetPath) throws IOException {
		try (InputStream in = pAssetManager.open(mAssetBasePath + pAssetPath)) {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(in), new DefaultHandler() {
				@Override
				public void startElement(final String pUri, final String pLocalName, final String pQualifiedName, final Attributes pAttributes) {
					final String name = pLocalName == null || pLocalName.isEmpty() ? pQualifiedName : pLocalName;
					final IEntityLoader entityLoader = mEntityLoaders.get(name);
					if (entityLoader == null) {
						throw new IllegalArgumentException("Unexpected tag: '" + name + "'.");
					}
					entityLoader.onLoadEntity(name, pAttributes);
				}
			});
		} catch (final SAXException | javax.xml.parsers.ParserConfigurationException e) {
			throw new IOException(e);
		}
	}
}
