/*
 * Decodes image bytes into bitmaps no larger than 512 pixels on a side, either as a centre-cropped
 * thumbnail or as a rotated crop shaped to the screen's usable aspect and drawn into a 512×512
 * square. Both builders first read only the image bounds, then decode with a sample size chosen
 * from the height, passing the same options object between the two steps. readStream turns an
 * InputStream into the byte array these methods take.
 */
package levis.app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import levis.app.utils.LevisApplication;

/**
 * Contains methods for creating square bitmaps from byte images.
 */
public class ByteImageToSquareBitmapConverter {
	private static final String TAG = ByteImageToSquareBitmapConverter.class.getSimpleName();
	
	/**
	 * With inJustDecodeBounds set, the decode fills only outWidth and outHeight and allocates no
	 * pixels; the returned options are meant to be passed on to decodeSampled.
	 */
	private static BitmapFactory.Options readBounds(byte[] image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;		
		options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        return options;
	}
	
	/**
	 * Chooses inSampleSize from the height alone, then halves it when it is 2 or more so the
	 * result stays above 512 pixels high; for example outHeight 2048 gives 2048/512 = 4, halved to
	 * 2, which decodes about 1024 pixels high. Heights up to 512 keep a sample size of 1.
	 */
	private static Bitmap decodeSampled(BitmapFactory.Options options, byte[] image) {
		int IMAGE_MAX_SIZE = 512;		
			
        int heightRatio = 1;
        if (options.outHeight > IMAGE_MAX_SIZE) {
            heightRatio = Math.round(options.outHeight/IMAGE_MAX_SIZE);
        }
        options.inSampleSize = heightRatio;
		
        // some overkill
        if (options.inSampleSize >= 2)
        	options.inSampleSize /= 2;
        
        // Must be cleared after readBounds, otherwise this decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        
        return BitmapFactory.decodeByteArray(image, 0, image.length, options);		
	}	
	
	public static Bitmap createThumbnail(byte[] image) {			
		int THUMBNAIL_MAX_SIZE = 512;
		BitmapFactory.Options options = readBounds(image);
		Bitmap decoded = decodeSampled(options, image);

        int thumbDim = THUMBNAIL_MAX_SIZE;

        // Centre-crops the decoded bitmap to a 512×512 square; the recycle flag frees the
        // intermediate decoded bitmap.
        return ThumbnailUtils.extractThumbnail(decoded, thumbDim, thumbDim,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
	
	
	public static Bitmap createSquareRotated(float angle, byte[] image) {
		int IMAGE_MAX_SIZE = 512;
				
		DisplayMetrics metrics = LevisApplication.getAppContext().getResources().getDisplayMetrics();
		WindowManager wm = (WindowManager) LevisApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point screenPoint = new Point();
		display.getSize(screenPoint);
		// The usable ratio is the screen's long side minus 142 dp, divided by the short side; on a
		// 1080×1920 screen at density 3 that is (1920 − 426)/1080 ≈ 1.38.
		double pixelOfToolbar = 142.0 * metrics.density;
		double scaleScreenRatio = 1;
		if (screenPoint.y > screenPoint.x) {
			scaleScreenRatio = (screenPoint.y - pixelOfToolbar)/screenPoint.x;
		} else {
			scaleScreenRatio = (screenPoint.x - pixelOfToolbar)/screenPoint.y;
		}
							
		BitmapFactory.Options options = readBounds(image);
		Bitmap bitmap = decodeSampled(options, image);		
		Bitmap rv = null;
		
		// If decoding fails the method returns null rather than a blank square.
		if (bitmap != null) {						
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			
			int left = 0;
			int top = 0;
			int squareSize = 0;
			// horizontal offset of the cropped bitmap on the square canvas
			int offset = 0;
			
			// The angle is truncated to an int first. At 0 or 180 degrees the crop keeps the full
			// width and takes a centred band of ratio × width, capped at the height; for w = 1000,
			// h = 2000 and ratio 1.383 this gives squareSize 1383, top 308 and offset 191. Other
			// angles crop the width the same way, because the rotation swaps the sides.
			if ((int)angle % 180 == 0) {
				squareSize = (int)(scaleScreenRatio * w);
				// make sure crop does not go beyond boundaries
				squareSize = (squareSize > h) ?
						h : squareSize;
				top = (h - squareSize)/2;
				offset = (squareSize - w)/2;
				h = squareSize;
				left = 0;
			} else {
				squareSize = (int)(scaleScreenRatio * h);
				// make sure crop does not go beyond boundaries	
				squareSize = (squareSize > w) ?
						w : squareSize;
				left = (w - squareSize)/2;
				offset = (squareSize - h)/2;
				w = squareSize;
				top = 0;
			}
			
			rv =  Bitmap.createBitmap(IMAGE_MAX_SIZE, IMAGE_MAX_SIZE, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(rv);
			Matrix matrix = new Matrix();
			// Scales squareSize, the crop's long side, to 512; the offset is scaled by the same
			// factor so the short side lands centred horizontally on the canvas, e.g. 191 ×
			// 512/1383 ≈ 71 pixels.
			float squareScaleRatio = IMAGE_MAX_SIZE
					/((float)squareSize);
			
			matrix.preScale(squareScaleRatio, squareScaleRatio);
			matrix.preRotate(angle);
			
			Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, left, top, w, h, matrix, true);

			canvas.drawBitmap(croppedBitmap, 
					offset * squareScaleRatio, 
					0, 
					null);			
		}				
		
		return rv;
	}		
	
	/**
	 *
	 * @param in the InputStream to read from
	 * @return the bytes read, or null on failure
	 */
	public static byte[] readStream(InputStream in) {		
		DataInputStream stream = null;
		
	    try {
	    	stream  = new DataInputStream(in);	        
	    	int bufSize = 1024;
            byte[] buffer = new byte[bufSize];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            
            int len = 0;
            // Copies 1024-byte chunks until read returns -1 at end of stream.
            while ((len = stream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            
            byte[] rv = out.toByteArray();
            
			return rv;
	    } catch (Exception e) {
	    	e.getMessage();
	    } catch (Throwable t) {
	    	t.printStackTrace();
	    } finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
				// ignored
			}
	    }
	    
	    return null;
	}	
}
