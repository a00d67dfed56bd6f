package com.valsato.convenientlift.loadimg;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for an upload: their paths (drr), their bitmaps (bmp) and how many of them
 * are loaded (max). Cleared once an upload is done.
 */
public class Bimp {
	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
}
