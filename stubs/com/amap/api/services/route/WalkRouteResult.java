/*
 * Stand-in for the AMap search SDK (not served by any registry): a walking route result; no
 * caller asks for walking routes, so it carries nothing.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
