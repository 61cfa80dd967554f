/*
 * Plain stand-in for the device's positioning (AMap location SDK AMapLocationClientOption): takes
 * the options the app sets. The stand-in client reports one fix whatever the mode, interval,
 * Wi-Fi scan or mock settings are; only "need address" changes what the fix carries.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	private boolean needAddress = true;

	public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	boolean isNeedAddress() {
		return needAddress;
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
