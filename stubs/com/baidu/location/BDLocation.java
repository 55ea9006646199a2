/*
 * Stand-in for the Baidu location SDK (a phone-location service that can't be had here): a fix
 * carries the city it lies in, or none when locating failed.
 */
package com.baidu.location;

public class BDLocation {

	private final String city;

	public BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
