/*
 * Static helpers for file work: recursive delete and copy, asset copy, zip unpacking and making
 * the save folder. Every copy ends in the private write method, which makes parent folders and
 * streams the data in 8 KB blocks. I/O errors are logged rather than thrown, so callers see a
 * failure only as a missing or short file.
 */
package levis.app.storagemanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File operations behind DataManager: deleting, copying and unpacking.
 */
public class StorageHelper {
	private static final String TAG = "StorageHelper";

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void delete(File file) {
		// listFiles returns null for a plain file, so only folders recurse. Children go first
		// because a folder must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		file.delete();
	}

	/**
	 * Copies a file into a folder, or a folder's contents into another folder.
	 */
	public static void copy(File src, File dest) {
		if (src.isDirectory()) {
			dest.mkdirs();
			// src is a folder here, and each child goes under dest with its own name.
			for (File child : src.listFiles())
				copy(child, new File(dest, child.getName()));
			return;
		}
		// Example: copying a.png onto the existing folder /x gives /x/a.png, while copying it onto
		// /x/b.png writes /x/b.png.
		if (dest.isDirectory())
			dest = new File(dest, src.getName());
		try (InputStream in = new FileInputStream(src)) {
			write(in, dest);
		} catch (IOException e) {
			Log.e(TAG, "Could not copy " + src + " to " + dest, e);
		}
	}

	public static String getStorageDirectory(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Copies the named asset into destDir, which is made when missing.
	 */
	public static void copyAsset(AssetManager assets, String name, String destDir) {
		new File(destDir).mkdirs();
		try (InputStream in = assets.open(name)) {
			// A name that contains folders keeps them under destDir, because write makes the
			// parent folders.
			write(in, new File(destDir, name));
		} catch (IOException e) {
			Log.e(TAG, "Could not copy asset " + name, e);
		}
	}

	/**
	 * Unpacks dir + zipName into dir.
	 */
	public static void unzip(String dir, String zipName) {
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(dir, zipName)))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File out = new File(dir, entry.getName());
				if (entry.isDirectory())
					out.mkdirs();
				else
					write(zip, out);
			}
		} catch (IOException e) {
			Log.e(TAG, "Could not unzip " + zipName, e);
		}
	}

	/**
	 * Makes the folders that saved files go to.
	 */
	public static void init() {
		new File(DataManager.getZombieLandDir()).mkdirs();
	}

	/**
	 * in is not closed here; its owner closes it, which lets unzip keep reading after each entry.
	 */
	private static void write(InputStream in, File dest) throws IOException {
		dest.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(dest)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
		}
	}
}
