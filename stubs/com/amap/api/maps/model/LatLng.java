/*
 * Plain stand-in for the map SDK's coordinate pair (AMap LatLng): the app makes one from each fix
 * and reads nothing back from it.
 */
package com.amap.api.maps.model;

public final class LatLng {

	/**
	 * The coordinates are dropped here. AMap's LatLng keeps them in its latitude and longitude
	 * fields.
	 */
	public LatLng(double latitude, double longitude) {
	}
}
