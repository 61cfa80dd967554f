/*
 * Plain stand-in for the device's positioning (AMap location SDK AMapLocationClient):
 * startLocation() reads one fix (latitude, longitude, province, city, district, cityCode, address)
 * from the settings file stubs/location.properties (path relative to the working directory, the
 * project root) and reports it to the listener on the main thread, through a Handler on the main
 * looper; stopLocation() stops, dropping a fix not yet delivered. No device or network is used.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AMapLocationClient {

	/** The settings file the fix is read from, relative to the working directory. */
	static final String SETTINGS_FILE = "stubs/location.properties";

	private static final String TAG = "AMapLocationClient";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			AMapLocation fix = readFix();
			// A fix that cannot be read is only logged, and the listener is never called. The AMap
			// client instead reports failures to the listener through the location's error code.
			if (fix != null) {
				listener.onLocationChanged(fix);
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	/**
	 * Each call delivers one fix, whatever the options say. The AMap client keeps reporting at the
	 * set interval unless told to locate once.
	 */
	public void startLocation() {
		mainHandler.removeCallbacks(deliver);
		mainHandler.post(deliver);
	}

	public void stopLocation() {
		mainHandler.removeCallbacks(deliver);
	}

	private AMapLocation readFix() {
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(new File(SETTINGS_FILE)), StandardCharsets.UTF_8)) {
			p.load(in);
			double latitude = Double.parseDouble(p.getProperty("latitude").trim());
			double longitude = Double.parseDouble(p.getProperty("longitude").trim());
			return new AMapLocation(latitude, longitude, p.getProperty("province"), p.getProperty("city"),
					p.getProperty("district"), p.getProperty("cityCode"), p.getProperty("address"));
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "no fix: cannot read " + new File(SETTINGS_FILE).getAbsolutePath() + ": " + e);
			return null;
		}
	}
}
