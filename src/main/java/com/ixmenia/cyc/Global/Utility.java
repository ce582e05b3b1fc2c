/*
 * Static helpers for starting activities, dp/px conversion, keyboard hiding, dates, images,
 * toasts, screen size and tree building. resizeBitmapFromUri decodes a content URI in two passes:
 * bounds first, then a subsampled decode. It scales the result so its longer side equals the
 * requested size, then reads EXIF orientation through getRotationInfo and turns the bitmap with
 * rotateImage, recycling each bitmap it replaces. bitmapSave writes under the folder getExSD
 * ensures exists. Month and weekday names come from string resources via App.getAppContext.
 */
package com.ixmenia.cyc.Global;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixmenia.cyc.App.App;
import com.ixmenia.cyc.Model.MyObject;
import com.ixmenia.cyc.Model.Node;
import com.ixmenia.cyc.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utility {

	/**
	 * c should name an Activity class, and the activity starts with no extra flags or extras.
	 */
	public static void pushActivity(Activity a, Class c){
		a.startActivity(new Intent(a, c));
	}

	public static float convertDpToPixel(float dp, Context context){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// densityDpi / 160 is the scale factor, so 16 dp at 480 dpi gives 16 × 3 = 48 px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public static float convertPixelsToDp(float px, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// The inverse of convertDpToPixel: 48 px at 480 dpi gives 16 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// With nothing focused, a new unattached View stands in so getWindowToken is not called on
		// null.
		if (view == null) {
			view = new View(activity);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// device id
	public static String getUUID(Context c) {
		// ANDROID_ID is a 64-bit hex string that changes on factory reset and, from Android 8.0,
		// differs per app signing key and user.
		return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static List<Long> splitDuration(Date startDate, Date endDate) {
		//milliseconds
		long different = endDate.getTime() - startDate.getTime();
		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;

		long elapsedDays = different / daysInMilli;
		different = different % daysInMilli;
		long elapsedHours = different / hoursInMilli;
		different = different % hoursInMilli;
		long elapsedMinutes = different / minutesInMilli;
		different = different % minutesInMilli;
		// Example: 90,061,000 ms is 1 day with 3,661,000 left, then 1 hour with 61,000, then 1
		// minute with 1,000, then 1 second, giving [1, 1, 1, 1] in day, hour, minute, second
		// order.
		long elapsedSeconds = different / secondsInMilli;

		List<Long> durationDate = new ArrayList<Long>();
		durationDate.add(elapsedDays);
		durationDate.add(elapsedHours);
		durationDate.add(elapsedMinutes);
		durationDate.add(elapsedSeconds);
		return durationDate;
	}

	public static String getExSD() {
		String szExSD = Environment.getExternalStorageDirectory() + "/CYC";

		File exSD = new File(szExSD);
		if (!exSD.exists()) {
			// The result of mkdirs is not checked. The returned path ends in a slash so callers
			// can append a file name directly.
			exSD.mkdirs();
		}
		return Environment.getExternalStorageDirectory() + "/CYC/";
	}

	public static Bitmap resizeBitmapFromUri(ContentResolver cr, Uri imgUri, int maxResizeValue) throws FileNotFoundException {
		int tempWidth;
		Bitmap localBitmap;

		// Get Ratio
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		InputStream boundsIn = cr.openInputStream(imgUri);
		try {
			BitmapFactory.decodeStream(boundsIn, null, options);
		} finally {
			closeQuietly(boundsIn);
		}
		if (options.outWidth > options.outHeight) {
			tempWidth = options.outWidth;
			// tempWidth / maxResizeValue is integer division, so maxResizeValue must be above zero
			// and Math.round has nothing left to round. A 3000 × 2000 image with 1000 gives 3,
			// which the decoder lowers to the power of two 2, decoding 1500 × 1000. Values of 1 or
			// below decode at full size.
			options.inSampleSize = Math.round(tempWidth / maxResizeValue);
		} else {
			tempWidth = options.outHeight;
			options.inSampleSize = Math.round(tempWidth / maxResizeValue);
		}
		options.inJustDecodeBounds = false;

		InputStream decodeIn = null;
		try {
			// A second stream is opened because the first was consumed and closed by the bounds
			// pass.
			decodeIn = cr.openInputStream(imgUri);
			localBitmap = BitmapFactory.decodeStream(decodeIn, null, options);
		} catch (OutOfMemoryError e) {
			Log.e("Utils", "checkpoint outofmemory : " + e);
			// Running out of memory while decoding returns null; the finally block still closes
			// the stream.
			return null;
		} finally {
			closeQuietly(decodeIn);
		}
		// decodeStream returns null when the data is not a decodable image.
		if (localBitmap == null) {
			return null;
		}

		// Resize
		float width = localBitmap.getWidth();
		float height = localBitmap.getHeight();
		float resizeRatio;

		if (width <= height) {
			resizeRatio = maxResizeValue / height;
		} else {
			// The ratio comes from the longer side, so 1500 × 1000 with 1000 scales by 0.667 to
			// 1000 × 667. Smaller images are enlarged, so 500 × 400 becomes 1000 × 800.
			resizeRatio = maxResizeValue / width;
		}
		
		Bitmap resizedBitmap =
			Bitmap.createScaledBitmap(
				localBitmap,
				Math.round(width * resizeRatio),
				Math.round(height * resizeRatio),
				true);
		
		// createScaledBitmap can return the source itself when the size is unchanged, and
		// recycling it then would destroy the result.
		if (localBitmap != resizedBitmap) {
			localBitmap.recycle();
			localBitmap = resizedBitmap;
		}
		Log.i("Utils","checkpoint resizeBitmapFromUri localBitmap : " + localBitmap);

		// Rotate
		float rotateAngle = getRotationInfo(cr, imgUri);
		localBitmap = rotateImage(localBitmap, rotateAngle);

		return localBitmap;
	}

	private static float getRotationInfo(ContentResolver cr, Uri imgUri) {
		ExifInterface ei = null;
		InputStream in = null;
		try {
			in = cr.openInputStream(imgUri);
			// The stream constructor of the framework ExifInterface exists only from API 24.
			if (Build.VERSION.SDK_INT > 23) {
				ei = new ExifInterface(in);
			}
			// Replaces the stream result whenever the path can be opened
			ei = new ExifInterface(imgUri.getPath());
		} catch (IOException e) {
			// If the path constructor throws, ei keeps the stream-based result from above, when
			// there is one.
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		// Neither source could be read: the image is left unrotated.
		int orientationInfo = ei == null ? ExifInterface.ORIENTATION_UNDEFINED
				: ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

		float orientationDegree = 0;

		// Only the three plain rotations map to an angle. Normal, undefined, flipped and
		// transposed orientations leave 0, so the bitmap is not turned.
		switch (orientationInfo) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				orientationDegree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				orientationDegree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				orientationDegree = 270;
				break;
		}

		return orientationDegree;
	}

	/**
	 * Tolerates null and swallows close errors, so it can run in finally blocks even after an
	 * earlier close.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	@Nullable
	private static Bitmap rotateImage(Bitmap localBitmap, float orientationDegree) {
		// A zero angle or null bitmap is returned as is. Running out of memory while rotating also
		// returns the unrotated input.
		if (orientationDegree != 0 && localBitmap != null) {
			try {
				Bitmap rotatedBtm;
				Matrix matrix = new Matrix();
				matrix.setRotate(orientationDegree, (float) localBitmap.getWidth() / 2, (float) localBitmap.getHeight() / 2);
				rotatedBtm =
					Bitmap.createBitmap(localBitmap, 0, 0,
						localBitmap.getWidth(), localBitmap.getHeight(), matrix, true);
				// The source is recycled only when createBitmap produced a new object, so the
				// returned bitmap is never one already recycled.
				if (localBitmap != rotatedBtm) {
					localBitmap.recycle();
					localBitmap = rotatedBtm;
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		return localBitmap;
	}

	public static String createFileName() {
		String[] string = {
			"a", "b", "c", "d", "e", "f", "g", "h",
			"i", "j", "k", "m", "n", "o", "p", "q", "r", "s",
			"t", "u", "v", "w", "x", "y", "z", "0", "1", "2",
			"3", "4", "5", "6", "7", "8", "9", "10"};
		// Math.random() * 36 truncates to 0..35, covering all 36 table entries. The last entry has
		// two characters, so a name has 8 to 16 characters before .jpg. Nothing checks whether a
		// file with that name already exists.
		int idx = (int) (Math.random()*36);
		int idx2 = (int) (Math.random()*36);
		int idx3 = (int) (Math.random()*36);
		int idx4 = (int) (Math.random()*36);
		int idx5 = (int) (Math.random()*36);
		int idx6 = (int) (Math.random()*36);
		int idx7 = (int) (Math.random()*36);
		int idx8 = (int) (Math.random()*36);
		String data = string[idx]+string[idx2]+
			string[idx3]+string[idx4]+
			string[idx5]+string[idx6]+
			string[idx7]+string[idx8]+".jpg";
		return data;
	}

	public static int resizeBitmap(Context c) {
		Resources r = c.getResources();
		// Returns 100 dp in pixels, rounded half up: density 2.625 gives 262.5 + 0.5 = 263, and
		// density 3 gives 300.
		int px = (int) (r.getDisplayMetrics().density * 100 + 0.5f);

		return px;
	}

	public static void bitmapSave(Bitmap resizedBitmap, String fileName){
		OutputStream fOut = null;
		try {
			// Writes into the folder from getExSD and overwrites any file of the same name.
			String szFilePathName = Utility.getExSD() + fileName;
			fOut = new FileOutputStream(szFilePathName);
			// PNG is lossless, so the quality argument of 100 is ignored.
			resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			// Failures are only logged, and the caller is not told the save failed.
			Log.e("Utils", "bitmapSave failed : " + e);
		} finally {
			closeQuietly(fOut);
		}
	}

	public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
		int width = image.getWidth();
		int height = image.getHeight();

		float bitmapRatio = (float) width / (float) height;
		// The longer side becomes maxSize with the ratio kept and the other side truncated: 1200 ×
		// 800 with 600 gives a ratio of 1.5 and 600 × 400. Square images take the else branch and
		// become maxSize on both sides.
		if (bitmapRatio > 1) {
			width = maxSize;
			height = (int) (width / bitmapRatio);
		} else {
			height = maxSize;
			width = (int) (height * bitmapRatio);
		}
		return Bitmap.createScaledBitmap(image, width, height, true);
	}

	public static String monthToString(int month) {
		// Months are zero-based as in Calendar.MONTH, so 0 is January and any value outside 0..11
		// returns an empty string.
		switch(month) {
			case 0:
				return App.getAppContext().getString(R.string.january);
			case 1:
				return App.getAppContext().getString(R.string.february);
			case 2:
				return App.getAppContext().getString(R.string.march);
			case 3:
				return App.getAppContext().getString(R.string.april);
			case 4:
				return App.getAppContext().getString(R.string.may);
			case 5:
				return App.getAppContext().getString(R.string.june);
			case 6:
				return App.getAppContext().getString(R.string.july);
			case 7:
				return App.getAppContext().getString(R.string.august);
			case 8:
				return App.getAppContext().getString(R.string.september);
			case 9:
				return App.getAppContext().getString(R.string.october);
			case 10:
				return App.getAppContext().getString(R.string.november);
			case 11:
				return App.getAppContext().getString(R.string.december);
		}

		return "";
	}

	public static String dayOfWeekToString(int nDayOfWeek) {
		// Numbering follows Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday. Other
		// values return an empty string.
		switch (nDayOfWeek) {
			case 1:
				return App.getAppContext().getString(R.string.sunday);
			case 2:
				return App.getAppContext().getString(R.string.monday);
			case 3:
				return App.getAppContext().getString(R.string.tuesday);
			case 4:
				return App.getAppContext().getString(R.string.wednesday);
			case 5:
				return App.getAppContext().getString(R.string.thursday);
			case 6:
				return App.getAppContext().getString(R.string.friday);
			case 7:
				return App.getAppContext().getString(R.string.saturday);
		}

		return "";
	}

	public static int getScreenWidth(Context context) {
		Point point = getPointSize(context);
		return point.x;
	}

	public static int getScreenHeight(Context context) {
		Point point = getPointSize(context);

		return point.y;
	}

	private static Point getPointSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		// Display.getSize reports the area available to the app, which can be smaller than the
		// physical screen.
		display.getSize(point);

		return point;
	}

//
// Cursor color
//

	public static void setCursorColor(EditText editText, int color) {
		// Reflection reaches TextView's private cursor resource and its editor's cursor drawables,
		// then puts the tinted drawable in both slots. If a field is missing or access is refused,
		// the exception is swallowed and the cursor keeps its old color.
		try {
			// Get the cursor resource id
			Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
			field.setAccessible(true);
			int drawableResId = field.getInt(editText);

			// Get the editor
			field = TextView.class.getDeclaredField("mEditor");
			field.setAccessible(true);
			Object editor = field.get(editText);

			// Get the drawable and set a color filter
			Drawable drawable = ContextCompat.getDrawable(editText.getContext(), drawableResId);
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			Drawable[] drawables = {drawable, drawable};

			// The cursor drawables are held by the editor object
			field = editor.getClass().getDeclaredField("mCursorDrawable");
			field.setAccessible(true);
			field.set(editor, drawables);
		} catch (Exception ignored) {
		}
	}

//
// Show toast
//

	public static void showToast(Context c, String szText) {
		showToast(c, szText, false);
	}

	public static void showToast(Context c, String szText, Boolean bLong) {
		// bLong is a boxed Boolean, so passing null throws NullPointerException on unboxing.
		if (bLong) {
			Toast.makeText(c, szText, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(c, szText, Toast.LENGTH_SHORT).show();
		}
	}

	// Build tree
	public static List<Node> buildTreeAndGetRoots(List<MyObject> actualObjects) {
		// Builds a forest from a flat list in one pass, keyed by value through equals and
		// hashCode. Example: [B with parent A, A with no parent] first makes a placeholder A
		// holding child B. When A's own entry arrives it fills that placeholder and becomes the
		// single root.
		Map<Object, Node> mapValueToNodes = new HashMap<>();
		List<Node> rootNodes = new ArrayList<>();
		for(MyObject x : actualObjects){
			Node currentNode;
			// An entry already created as a placeholder parent gets its Source filled in. A
			// duplicate value overwrites the earlier Source and is linked again.
			if(mapValueToNodes.containsKey(x.value)){
				currentNode = mapValueToNodes.get(x.value);
				currentNode.Source = x;
			} else {
				currentNode = new Node();
				currentNode.Source = x;
				mapValueToNodes.put(x.value, currentNode);
			}
			// Roots are entries with a null parent or themselves as parent. A parent that never
			// gets its own entry stays a placeholder with null Source, and its subtree is absent
			// from the result.
			if(x.parent == null || x.parent.equals(x.value)){
				rootNodes.add(currentNode);
			} else {
				Node parent;
				if(!mapValueToNodes.containsKey(x.parent)){
					parent = new Node();
					mapValueToNodes.put(x.parent, parent);
				} else {
					parent = mapValueToNodes.get(x.parent);
				}
				parent.Children.add(currentNode);
				currentNode.Parent = parent;
			}
		}
		return rootNodes;
	}
}
