/*
 * Decodes local image files into bitmaps sized for upload, turns bitmaps into Base64 JPEG strings,
 * and writes bitmaps to files. compressPic first measures the file with a bounds-only decode.
 * Images over 900×1200 in area go through getScaleBitmap, which subsamples while decoding and then
 * scales with a Matrix into a target box from resizeToMaxSize and getMinScale. Smaller images are
 * decoded at full size. One instance is created eagerly and shared.
 */
package com.selletix.usli.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	/**
	 * Short and long side of the target box; their product, 1,080,000 pixels, is the area above
	 * which compressPic scales down.
	 */
	public static final int MIN_PIX = 900;
	public static final int MAX_PIX = 1200;
	/**
	 * Upper limit for either side of a target box in resizeToMaxSize; a larger target is cut to
	 * this and the other side is recomputed from the source's aspect ratio.
	 */
	private final int MAX_WIDTH = 2048;
	private final int MAX_HEIGHT = 2048;
	private static ImageUtils imageUtils = new ImageUtils();

	public static ImageUtils getInstance() {
		return imageUtils;
	}

	/**
	 * Returns null when decoding fails, because exceptions in the full-size branch are swallowed.
	 */
	public Bitmap compressPic(String strPic) {
		Bitmap cbitmap = null;
		int degree = readPictureDegree(strPic);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this returns no pixels and only fills outWidth and
		// outHeight.
		cbitmap = BitmapFactory.decodeFile(strPic, options);
		// Example: a 4000×3000 photo has 12,000,000 pixels, which exceeds 1,080,000, so it is
		// scaled. A 1000×1000 image, at 1,000,000 pixels, is decoded as is.
		if (options.outWidth * options.outHeight > MIN_PIX * MAX_PIX) {
			// The box follows the image's orientation, so the long side maps to 1200. A 4000×3000
			// image gets a 1200 wide by 900 high box.
			if (options.outWidth >= options.outHeight)
				cbitmap = getScaleBitmap(strPic, MAX_PIX, MIN_PIX, degree);
			else
				cbitmap = getScaleBitmap(strPic, MIN_PIX, MAX_PIX, degree);
		} else {
			FileInputStream fs = null;
			try {
				fs = new FileInputStream(strPic);
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPurgeable = true;
				// A sample size of 1 decodes every pixel.
				options.inSampleSize = 1;

				Bitmap resizeBmp = BitmapFactory.decodeFileDescriptor(
						fs.getFD(), null, options);
				cbitmap = Bitmap.createBitmap(resizeBmp, 0, 0,
						resizeBmp.getWidth(), resizeBmp.getHeight(), null, true);
			} catch (Exception e) {
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (Exception e) {

					}
				}

			}
		}
		return cbitmap;
	}

	/**
	 * Trace for a 4000×3000 file with a 1200×900 box: resizeToMaxSize keeps 1200×900, and
	 * getMinScale gives 0.3, so the target is 1200×900. inSampleSize is (3 + 3) / 2 = 3, so the
	 * decoder returns a much smaller bitmap. The matrix scale is then recomputed from that
	 * bitmap's real size to reach 1200×900.
	 */
	public Bitmap getScaleBitmap(String file, int cx, int cy, int degree) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Bitmap resizeBmp = null;
		Bitmap resizeBmptmp = null;
		BitmapFactory.decodeFile(file, opts);
		int srcWidth = opts.outWidth;
		int srcHeight = opts.outHeight;
		float scale = 0;
		int dstWidth = srcWidth;
		int dstHeight = srcHeight;
		int size[] = null;
		size = resizeToMaxSize(srcWidth, srcHeight, cx, cy);
		scale = getMinScale(srcWidth, srcHeight, size[0], size[1]);
		// A zero scale leaves the target at the source size.
		if (scale != 0) {
			dstWidth = (int) (srcWidth * scale);
			dstHeight = (int) (srcHeight * scale);
		}
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// Integer ratios are averaged. An image only slightly larger than its target, such as 1300
		// wide for 1200, gets a sample size of 1.
		opts.inSampleSize = (srcWidth / dstWidth + srcHeight / dstHeight) / 2;
		opts.inJustDecodeBounds = false;
		opts.inDither = false;
		opts.inPurgeable = true;
		FileInputStream fs = null;
		try {
			long startTime = System.currentTimeMillis();
			long free = Runtime.getRuntime().freeMemory();
			fs = new FileInputStream(file);
			resizeBmptmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
					opts);
			// Subsampling seldom lands on the target exactly, so the scale is measured again
			// against the bitmap that was actually decoded.
			scale = getMinScale(resizeBmptmp.getWidth(),
					resizeBmptmp.getHeight(), dstWidth, dstHeight);
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			resizeBmp = Bitmap.createBitmap(resizeBmptmp, 0, 0,
					resizeBmptmp.getWidth(), resizeBmptmp.getHeight(), matrix,
					true);
			// Logs the decode time and the drop in free heap. It goes through LogUtil, so it
			// appears only in debug builds.
			LogUtil.i(
					"加载耗时",
					"图片大小："
							+ resizeBmp.getWidth()
							+ resizeBmp.getHeight()
							+ file.length()
							+ " 耗时："
							+ (System.currentTimeMillis() - startTime)
							+ "ms 消耗内存："
							+ (free - Runtime.getRuntime().freeMemory()));
		} catch (Exception e) {
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (Exception e) {

				}
			}

			// createBitmap may hand back the source itself, which must not be recycled
			if (resizeBmptmp != null && resizeBmptmp != resizeBmp) {
				resizeBmptmp.recycle();
				resizeBmptmp = null;
			}
		}
		return resizeBmp;
	}

	/**
	 * Takes the smaller of the two ratios so the result fits inside both sides. Example: 4000×2000
	 * into 1200×900 gives 0.3 against 0.45, so 0.3, which yields 1200×600.
	 */
	private float getMinScale(int srcWidth, int srcHeight, int dstWidth,
			int dstHeight) {
		float scale = 0;
		float scaleWidth = ((float) dstWidth) / srcWidth;
		float scaleHeight = ((float) dstHeight) / srcHeight;
		scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
		return scale;
	}

	/**
	 * A non-positive target side falls back to the source side. The width cap is applied first,
	 * then the height cap, and each recomputes the other side from the source. Example: source
	 * 4000×3000 with target 3000×2500 is capped to 2048 wide and 3000 × 0.512 = 1536 high.
	 */
	private int[] resizeToMaxSize(int srcWidth, int srcHeight, int dstWidth,
			int dstHeight) {
		int size[] = new int[2];
		if (dstWidth <= 0) {
			dstWidth = srcWidth;
		}

		if (dstHeight <= 0) {
			dstHeight = srcHeight;
		}

		if (dstWidth > MAX_WIDTH) {
			dstWidth = MAX_WIDTH;
			float scaleWidth = ((float) dstWidth) / srcWidth;
			dstHeight = (int) (srcHeight * scaleWidth);
		}

		if (dstHeight > MAX_HEIGHT) {
			dstHeight = MAX_HEIGHT;
			float scaleHeight = ((float) dstHeight) / srcHeight;
			dstWidth = (int) (srcWidth * scaleHeight);
		}
		size[0] = dstWidth;
		size[1] = dstHeight;

		return size;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public int readPictureDegree(String path) {
		// Flipped or transposed orientations, a missing tag and an unreadable file all leave the
		// degree at 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * The bitmap is created here, so it is recycled once its bytes have been encoded.
	 */
	public String Bitmap2StrByBase64(String path) {
		// 将Bitmap转换成字符串
		Bitmap bit = compressPic(path);
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// Quality 100 JPEG. Base64.DEFAULT breaks the output into lines.
		bit.compress(CompressFormat.JPEG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		bit.recycle();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * The caller's bitmap is not recycled; the caller keeps it.
	 */
	public String Bitmap2StrByBase64(Bitmap bit) {
		// 将Bitmap转换成字符串
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bit.compress(CompressFormat.JPEG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * Decodes at full size with no options. A null path, a missing file, an I/O error or an
	 * OutOfMemoryError all give null.
	 */
	public Bitmap getImageByPath(String path) {
		Bitmap bitmap = null;
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				try {
					FileInputStream is = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				} catch (java.lang.OutOfMemoryError oomerror) {
					System.gc();
					System.runFinalization();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Returns the path on success and null on any exception.
	 */
	public String saveBitmap(Bitmap bitmap, String path) {
		FileOutputStream os;
		try {
			File file = new File(path);
			// A missing path is created as an empty file. createNewFile needs the parent directory
			// to exist; otherwise it throws and the method returns null.
			if (file.exists() == false) {
				if (file.isDirectory()) {
					file.mkdirs();
				} else if (file.isFile()) {
					file.createNewFile();
				} else {
					file.createNewFile();
				}
			}
			os = new FileOutputStream(path);
			// Always writes JPEG at quality 100, whatever the file extension.
			bitmap.compress(CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
			return path;
		} catch (Exception e) {
			try {
				path = null;
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return path;
	}
}
