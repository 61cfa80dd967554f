/*
 * Plain stand-in for the device's positioning (AMap location SDK AMapLocationClientOption): takes
 * the options the app sets. The stand-in client reports the same one fix, with its address,
 * whatever the options are.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		return this;
	}

	public void setWifiActiveScan(boolean wifiActiveScan) {
	}

	public void setMockEnable(boolean mockEnable) {
	}

	public AMapLocationClientOption setInterval(long interval) {
		return this;
	}
}
