// Plain stand-in for AndEngine GLES2 (it draws with OpenGL ES, absent under Robolectric, and no registry here serves it).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Moves through the path's points, each segment taking a share of the time by its length. */
public class PathModifier extends EntityModifier {
	private final Path mPath;

	public PathModifier(float pDuration, Path pPath) {
		this(pDuration, pPath, null);
	}

	public PathModifier(float pDuration, Path pPath, IEntityModifierListener pEntityModifierListener) {
		super(pDuration, null, pEntityModifierListener);
		mPath = pPath;
	}

	@Override
	protected void onSetValue(IEntity pItem, float pPercentage) {
		Path path = mPath;
		int segments = path.mIndex - 1;
		// A path of fewer than two points sets at most the first point here and never throws.
		// AndEngine's PathModifier instead throws for a path of fewer than two waypoints.
		if (segments < 1) {
			if (segments == 0) {
				pItem.setPosition(path.mXs[0], path.mYs[0]);
			}
			return;
		}
		float length = path.getLength();
		float target = (length > 0 ? length : segments) * pPercentage;
		for (int i = 0; i < segments; i++) {
			float segment = length > 0 ? path.getSegmentLength(i) : 1;
			if (target <= segment || i == segments - 1) {
				float t = segment > 0 ? Math.min(1, target / segment) : 1;
				pItem.setPosition(path.mXs[i] + (path.mXs[i + 1] - path.mXs[i]) * t, path.mYs[i] + (path.mYs[i + 1] - path.mYs[i]) * t);
				return;
			}
			target -= segment;
		}
	}

	@Override
	public PathModifier deepCopy() {
		return new PathModifier(mDuration, mPath, mEntityModifierListener);
	}

	public static class Path {
		private final float[] mXs;
		private final float[] mYs;
		private int mIndex;

		public Path(int pLength) {
			mXs = new float[pLength];
			mYs = new float[pLength];
		}

		public Path to(float pX, float pY) {
			mXs[mIndex] = pX;
			mYs[mIndex] = pY;
			mIndex++;
			return this;
		}

		private float getSegmentLength(int pIndex) {
			return (float) Math.hypot(mXs[pIndex + 1] - mXs[pIndex], mYs[pIndex + 1] - mYs[pIndex]);
		}

		private float getLength() {
			float length = 0;
			for (int i = 0; i < mIndex - 1; i++) {
				length += getSegmentLength(i);
			}
			return length;
		}
	}
}
