/*
 * Stand-in for the AMap search SDK (not served by any registry): a bus route result; no caller
 * asks for bus routes, so it carries nothing.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
