/*
 * Immutable pair of silhouette drag offsets, set once in the constructor and read back through the
 * two getters; nothing else is stored.
 */
package com.syrelio.ergo.model;

import android.graphics.Bitmap;

/**
 * One photo handed from PhotoPreview to AdjustPostureView: where the user dragged its silhouette,
 * in screen pixels. The photos themselves travel in BaseActivity's original bitmap list, so every
 * caller passes null for the bitmap and it is not kept.
 */
public class AdjustPostureInputModel {
	private float offsetX;
	private float offsetY;

	public AdjustPostureInputModel(Bitmap bitmap, float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}
}
