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

	public void setAssetBasePath(String pAssetBasePath) {
		mAssetBasePath = pAssetBasePath;
	}

	public void registerEntityLoader(String pEntityName, IEntityLoader pEntityLoader) {
		mEntityLoaders.put(pEntityName, pEntityLoader);
	}

	public void loadLevelFromAsset(AssetManager pAssetManager, String pAssetPath) throws IOException {
		try (InputStream in = pAssetManager.open(mAssetBasePath + pAssetPath)) {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(in), new DefaultHandler() {
				@Override
				public void startElement(String pUri, String pLocalName, String pQualifiedName, Attributes pAttributes) {
					String name = pLocalName == null || pLocalName.isEmpty() ? pQualifiedName : pLocalName;
					IEntityLoader entityLoader = mEntityLoaders.get(name);
					if (entityLoader == null) {
						throw new IllegalArgumentException("Unexpected tag: '" + name + "'.");
					}
					entityLoader.onLoadEntity(name, pAttributes);
				}
			});
		} catch (SAXException | javax.xml.parsers.ParserConfigurationException e) {
			throw new IOException(e);
		}
	}
}
