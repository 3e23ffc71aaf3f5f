/*
 * Writes the face points to a text file for the renderer, one line per point.
 */
package levis.app.safari;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import levis.app.factory.FaceVectors;

/**
 * Writes the five face points for the renderer: one "x y" line per point in bitmap pixels, in the
 * order of FaceVectors, with y counted from the bottom row as GL does.
 */
final class FaceCoordinateWriter {
	private final FaceVectors vectors;
	private final int bitmapHeight;

	private FaceCoordinateWriter(FaceVectors vectors, int bitmapHeight) {
		this.vectors = vectors;
		this.bitmapHeight = bitmapHeight;
	}

	static FaceCoordinateWriter create(FaceVectors vectors, int bitmapHeight) {
		return new FaceCoordinateWriter(vectors, bitmapHeight);
	}

	void write(String path) {
		try (Writer out = new FileWriter(path)) {
			for (int i = 0; i < vectors.x.length; i++) {
				// Flips y: with a 512 px bitmap, a point at (184, 215) is written as "184.0
				// 297.0".
				out.write(vectors.x[i] + " " + (bitmapHeight - vectors.y[i]) + "\n");
			}
		} catch (IOException e) {
			// A failed write is logged, which may leave a partly written file.
			Log.e(Model.TAG, "Could not write face coordinates", e);
		}
	}
}
