/*
 * Stand-in for the bitmap helper of the Umeng share SDK (not served by any registry): the app only
 * creates one.
 */
package com.umeng.socialize.utils;

public class BitmapUtils {
}
