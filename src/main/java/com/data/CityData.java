/*
 * Holds a single name string through a getter and setter, with no other state.
 */
package com.data;

/**
 * One city name in the city list.
 */
public class CityData
{
    private String CityName;
    
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
}
