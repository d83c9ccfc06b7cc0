/*
 * Builds a watermarked frame from pixel arrays. getTheLastFrameFromFfmpeg blurs the given frame
 * with a repeated separable box blur and captures the static waterMarkView as a bitmap cropped and
 * scaled to the frame size. addWaterMark then draws the watermark over the blurred frame at a
 * given alpha and returns ARGB pixels. setLogoInfo fills the watermark view beforehand, and
 * getRawWaterMark returns the captured view alone at any size.
 */
package com.dji.videoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dji.log.Logger;

import dji.midware.data.model.product.ProductType;
import dji.pilot.R;
import dji.pilot.publics.control.ProductImageProvider;

public class WaterMarkUtils {
	/**
	 * Blurred frame stored by getTheLastFrameFromFfmpeg and read by addWaterMark.
	 */
	private Bitmap theLastFrameBuffer;
	private Bitmap waterMarkBuffer;
	/**
	 * Static, so one watermark layout is shared by every instance; it must be assigned before
	 * setLogoInfo or any capture uses it.
	 */
	public static View waterMarkView;
	/**
	 * The blur settings are static and changed by setfilter, so later BoxBlurFilter calls keep the
	 * last values set.
	 */
	private static float hRadius = 10; 
	private static float vRadius = 10; 
	private static int iterations = 7;
	/**
	 * Each blur call works along rows and writes its output transposed, so the second call with
	 * width and height swapped blurs the columns and transposes back. After each pair the result
	 * is in inPixels, which is overwritten. The fractional pair covers the part of the radius
	 * below one.
	 */
	public static Bitmap BoxBlurFilter(int[] inPixels, int width, int height) {
		int[] outPixels = new int[width * height];
		for (int i = 0; i < iterations; i++) {
			blur(inPixels, outPixels, width, height, hRadius);
			blur(outPixels, inPixels, height, width, vRadius);
		}
		blurFractional(inPixels, outPixels, width, height, hRadius);
		blurFractional(outPixels, inPixels, height, width, vRadius);
		Bitmap image = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);  
        image.setPixels(inPixels, 0, width, 0, 0, width, height);  
		return image;
	}

	public static void blur(int[] in, int[] out, int width, int height, float radius) {
		int widthMinus1 = width - 1;
		int r = (int)radius;
		int tableSize = 2*r+1;
		// A window sums 2r+1 channel values of at most 255, so every sum indexes this table and
		// averaging becomes a lookup; r = 8 gives 17 entries per level and 4352 entries in all.
		int divide[] = new int[256*tableSize];

		for (int i = 0; i < 256*tableSize; i++)
			divide[i] = i/tableSize;

		int inIndex = 0;
		for (int y = 0; y < height; y++) {
			// Output is written transposed: row y, column x lands at x * height + y.
			int outIndex = y;
			int ta = 0, tr = 0, tg = 0, tb = 0;
			for (int i = -r; i <= r; i++) {
				// Positions left of the row start repeat the first pixel, and those past the end
				// repeat the last.
				int rgb = in[inIndex + clamp(i, 0, width-1)];
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}

			for (int x = 0; x < width; x++) {
				out[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];

				// Slides the window by one pixel, adding the pixel that enters on the right and
				// removing the one that leaves on the left, both clamped to the row.
				int i1 = x+r+1;
				if (i1 > widthMinus1) 
					i1 = widthMinus1;
				int i2 = x-r;
				if (i2 < 0) 
					i2 = 0;
				int rgb1 = in[inIndex+i1];
				int rgb2 = in[inIndex+i2];

				ta += ((rgb1 >> 24) & 0xff)-((rgb2 >> 24) & 0xff);
				tr += (((rgb1 & 0xff0000)-(rgb2 & 0xff0000)) >> 16);
				tg += (((rgb1 & 0xff00)-(rgb2 & 0xff00)) >> 8);
				tb += (rgb1 & 0xff)-(rgb2 & 0xff);
				outIndex += height;
			}
			inIndex += width;
		}
	}

	public static void blurFractional(int[] in, int[] out, int width, int height, float radius) {
		// Only the fractional part is used; 2.5 gives weights 0.5, 1 and 0.5 scaled by f = 0.5,
		// while a whole radius such as 8 gives f = 1, so the pass only copies while transposing.
		radius -= (int)radius;
		float f = 1.0f / (1+2*radius);
		int inIndex = 0;

		for (int y = 0; y < height; y++) {
			int outIndex = y;
			// The first and last pixels of each row are copied unblended.
			out[outIndex] = in[inIndex];
			outIndex += height;
			for (int x = 1; x < width-1; x++) {
				int i = inIndex+x;
				int rgb1 = in[i-1];
				int rgb2 = in[i];
				int rgb3 = in[i+1];
				int a1 = (rgb1 >> 24) & 0xff;
				int r1 = (rgb1 >> 16) & 0xff;
				int g1 = (rgb1 >> 8) & 0xff;
				int b1 = rgb1 & 0xff;
				int a2 = (rgb2 >> 24) & 0xff;
				int r2 = (rgb2 >> 16) & 0xff;
				int g2 = (rgb2 >> 8) & 0xff;
				int b2 = rgb2 & 0xff;
				int a3 = (rgb3 >> 24) & 0xff;
				int r3 = (rgb3 >> 16) & 0xff;
				int g3 = (rgb3 >> 8) & 0xff;
				int b3 = rgb3 & 0xff;
				a1 = a2 + (int)((a1+a3)*radius);
				r1 = r2 + (int)((r1+r3)*radius);
				g1 = g2 + (int)((g1+g3)*radius);
				b1 = b2 + (int)((b1+b3)*radius);
				a1 *= f;
				r1 *= f;
				g1 *= f;
				b1 *= f;
				out[outIndex] = (a1 << 24) | (r1 << 16) | (g1 << 8) | b1;
				outIndex += height;
			}
			out[outIndex] = in[inIndex+width-1];
			inIndex += width;
		}
	}

	public static int clamp(int x, int a, int b) {
		return (x < a) ? a : (x > b) ? b : x;
	}
	private static Bitmap getBitmapFromView(View view)
    {
		Bitmap bitmapRet = null;
		try{
			int width = view.getWidth();
			int height = view.getHeight();
			// A view that has not been laid out yet yields null instead of an empty bitmap.
			if (width == 0 || height == 0) {
				return null;
			}
			bitmapRet = Bitmap.createBitmap(width,
					height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapRet);
			// Lays the view out at its current size before drawing, so its children are positioned
			// in the capture.
			view.layout(0, 0,width,height);
			view.draw(canvas);
		}catch(Exception e){
			e.printStackTrace();
			bitmapRet = null;
		}
		return bitmapRet;
    }
	public static void setLogoInfo(Context context, String productAreaId) {
		// Does nothing until waterMarkView is set; otherwise it fills the user name text and the
		// product picture and title for the product type derived from productAreaId.
		if(waterMarkView !=null){
			String userName = BitmapUtils.getUserName();
			TextView tv_userName = (TextView) waterMarkView.findViewById(R.id.ve_user_name);
			if(userName != ""){
				tv_userName.setText(userName);
			}
			else {
				tv_userName.setText("Guest");
			}
			ProductType productType = BitmapUtils.getProductType(productAreaId);	
			ImageView picture 	= 	(ImageView)waterMarkView.findViewById(R.id.ve_fly_machine_picture);
			ImageView title 	=	(ImageView)waterMarkView.findViewById(R.id.ve_fly_machine_title);	
			picture.setImageDrawable(ProductImageProvider.getInstance().getProductImage(productType));
			title.setImageDrawable(ProductImageProvider.getInstance().getProductTitleImage(productType));		
		}
	}

	private static void setfilter(double WINSIZE){
		hRadius = (float)(10 * WINSIZE);
		vRadius = (float)(10 * WINSIZE);
		// With 0.8 this gives radius 8 and 5 iterations.
		iterations = (int)(7 * WINSIZE);
	}
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {  

	    if (bitmap == null) return null;
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();

	    // A bitmap that already has the target size is returned as the same object, neither scaled
	    // nor recycled.
	    if(w == width && h == height) return bitmap;

	    float wRatio = 1.0f * w / width;
	    float hRatio = 1.0f * h / height;
	    float x = 0, y = 0;
	    float zoom;
	    // crop whichever side is relatively too long, scale by the other side
	    if (1.0f * height / width > 1.0f * h / w) {
	        zoom = wRatio;
	        y = (height - 1.0f * h / w * width) / 2;
	    } else {
	        zoom = hRatio;
	        x = (width - 1.0f * w / h * height) / 2;
	    }

	    Matrix matrix = new Matrix();
	    matrix.postScale(zoom, zoom);

	    Bitmap newbmp = null;
	    try{
	    	newbmp  = Bitmap.createBitmap(bitmap, Math.round(x), Math.round(y),
	        		Math.round(width - x * 2), Math.round(height - y * 2), matrix, true);

	    	// On success the source bitmap is recycled, so callers must not use it afterwards; on
	    	// failure null is returned and the source is left intact.
	    	if (bitmap != null && !bitmap.isRecycled()) {
	    			bitmap.recycle();
	    			System.gc();
	    	}  
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	newbmp = null;
	    }


	    return newbmp;
	}

	/**
	 * Needs getTheLastFrameFromFfmpeg first. Alpha from 0 to 1 maps to paint alpha 0..255, so 0.5
	 * gives 127. Returns the blended frame as row-major ARGB pixels, or null when it cannot be drawn.
	 */
	public int[] addWaterMark(double alpha) {
		Bitmap image = theLastFrameBuffer;
		Bitmap waterMark = waterMarkBuffer;
		Bitmap resultBP = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		try{
			Canvas canvas = new Canvas(resultBP);
			canvas.drawBitmap(image, 0f, 0f, null);
			Paint paint = new Paint();
			paint.setAlpha((int)(255*alpha));
			canvas.drawBitmap(waterMark, 0, 0, paint);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}catch(Exception e){
			e.printStackTrace();
			resultBP = null;
		}
		if (resultBP == null) return null;

		// Pixels are read row-major with a stride equal to the width, then the temporary bitmap is
		// recycled; both buffers stay for further calls.
		int[] pix = new int[image.getWidth() * image.getHeight()];
		resultBP.getPixels(pix, 0, resultBP.getWidth(), 0, 0, resultBP.getWidth(),
				resultBP.getHeight());

		if (resultBP != null && !resultBP.isRecycled()) {
			resultBP.recycle();
			System.gc();
		}
		return pix;
	}

	public int[] getRawWaterMark(int width, int height) {
		Bitmap temp = getBitmapFromView(waterMarkView);
		int[] pix;
		if (temp == null) {
			Logger.log("NEWBITMAP getRawWaterMark getBitmapFromView err");
			return null;
		} else {
			Bitmap newBitmap = zoomBitmap(temp, width, height);
			// When zoomBitmap hands back the same object, the capture is kept until its pixels
			// have been read; otherwise it is released here unless already recycled.
			if(!temp.equals(newBitmap) && temp != null && !temp.isRecycled()) {
				temp.recycle();
				System.gc();
			}
			pix = new int[width * height];
			Logger.log("NEWBITMAP != NULL zoomBitmap getRawWaterMark");
			newBitmap.getPixels(pix, 0, width, 0, 0, width, height);
			if (newBitmap != null && !newBitmap.isRecycled()) {
				newBitmap.recycle();
				System.gc();
			}  
		}

		return pix;
	}

	public void getTheLastFrameFromFfmpeg(int[] inPixels, int width, int height) {
		// setfilter must run before BoxBlurFilter reads the static radii. The watermark is fitted
		// to the frame size so addWaterMark can draw both bitmaps at the origin.
		setfilter(0.8);
		theLastFrameBuffer = BoxBlurFilter(inPixels, width, height);
		waterMarkBuffer = zoomBitmap(getBitmapFromView(waterMarkView), width, height);
	}

}
