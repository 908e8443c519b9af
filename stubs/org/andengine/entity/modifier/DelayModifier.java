// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.entity.modifier;

public class DelayModifier extends EntityModifier {
	public DelayModifier(float pDuration) {
		super(pDuration, null, null);
	}

	@Override
	public DelayModifier deepCopy() {
		return new DelayModifier(mDuration);
	}
}
