/*
 * Pairs a FaceVectors value with a valid flag; the setter leaves the flag alone and invalidate
 * clears it.
 */
package com.garnobex.zombie;

import levis.app.factory.FaceVectors;

public final class FaceState {
	FaceVectors vectors;
	boolean valid;

	public final FaceVectors getVectors() {
		return vectors;
	}

	public final void setVectors(FaceVectors vectors) {
		this.vectors = vectors;
	}

	public final boolean isValid() {
		return valid;
	}

	public final void invalidate() {
		this.valid = false;
	}
}
