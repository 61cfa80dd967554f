/*
 * Plain stand-in for the device's positioning (AMap location SDK AMapLocation): one fix with its
 * coordinates and the address parts that the stand-in client reads from stubs/location.properties.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String province;
	private String city;
	private String district;
	private String cityCode;
	private String address;

	AMapLocation(double latitude, double longitude, String province, String city, String district,
			String cityCode, String address) {
		super("lbs");
		setLatitude(latitude);
		setLongitude(longitude);
		setTime(System.currentTimeMillis());
		this.province = province;
		this.city = city;
		this.district = district;
		this.cityCode = cityCode;
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAddress() {
		return address;
	}
}
