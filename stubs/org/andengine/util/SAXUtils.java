// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.util;

import org.xml.sax.Attributes;

public class SAXUtils {
	public static String getAttribute(Attributes pAttributes, String pAttributeName, String pDefaultValue) {
		String value = pAttributes.getValue(pAttributeName);
		return value != null ? value : pDefaultValue;
	}

	public static int getIntAttribute(Attributes pAttributes, String pAttributeName, int pDefaultValue) {
		String value = pAttributes.getValue(pAttributeName);
		return value != null ? Integer.parseInt(value) : pDefaultValue;
	}
}
