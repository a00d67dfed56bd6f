/*
 * Stand-in for the bitmap helper of the Umeng share SDK (not served by any registry): the app
 * only makes one, so it has no members.
 */
package com.umeng.socialize.utils;

public class BitmapUtils {
}
