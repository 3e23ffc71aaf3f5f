// Replacement for the app's bundled image loader: the calls it makes, handed on to Picasso 2.5.2.
package com.c.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class t {
	private final Picasso picasso;

	private t(Picasso picasso) {
		this.picasso = picasso;
	}

	/** The loader for this app (Picasso.with). */
	public static t a(Context context) {
		return new t(Picasso.with(context));
	}

	/** Load a file (Picasso.load). */
	public Request a(File file) {
		return new Request(picasso.load(file));
	}

	public static class Request {
		private final RequestCreator creator;

		Request(RequestCreator creator) {
			this.creator = creator;
		}

		/** Fit the target's size. */
		public Request b() {
			creator.fit();
			return this;
		}

		/** Crop to fill the centre. */
		public Request d() {
			creator.centerCrop();
			return this;
		}

		/** Show it in the view. */
		public void a(ImageView target) {
			creator.into(target);
		}
	}
}
