package com.solmedex;

import android.content.Context;
import android.util.TypedValue;

import java.util.Random;

/**
 * Screen and number helpers shared by the activities, the same as their own helpers of these names.
 */
public class SketchwareUtil {
	
	public static int getRandom(int _min, int _max) {
		Random random = new Random();
		// Both bounds are inclusive: getRandom(2, 5) gives 2, 3, 4 or 5. A _max below _min makes
		// the bound zero or negative, and nextInt throws.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	public static float getDip(Context _context, int _input) {
		// Converts dp to pixels for the current density. For example, 10 dp at density 2 gives 20
		// px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, _context.getResources().getDisplayMetrics());
	}
	
	public static int getDisplayWidthPixels(Context _context) {
		return _context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int getDisplayHeightPixels(Context _context) {
		return _context.getResources().getDisplayMetrics().heightPixels;
	}
}
