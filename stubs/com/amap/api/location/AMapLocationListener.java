/*
 * Plain stand-in for the device's positioning (AMap location SDK AMapLocationListener): receives
 * the fixes that AMapLocationClient reports.
 */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
