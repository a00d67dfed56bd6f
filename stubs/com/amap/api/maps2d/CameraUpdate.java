/*
 * Stand-in for the AMap 2D map SDK (not served by any registry): a camera move; the map draws
 * nothing, so it holds nothing.
 */
package com.amap.api.maps2d;

public final class CameraUpdate {
}
