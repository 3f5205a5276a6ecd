/*
 * Value holder for one municipality row: id, name, province name, latitude and longitude, as built
 * by the database queries. The constructor sets each field through its setter.
 */
package com.peltenor.tisimes;

public class Municipality {
	private int id;
	private String name;
	private String province;
	private double latitude;
	private double longitude;
	
	Municipality(int id, String name, String province, double latitude, double longitude){
		this.setId(id);
		this.setName(name);
		this.setProvince(province);
		this.setLatitude(latitude);
		this.setLongitude(longitude);
	}

	public int getId() {
		return id;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}

}
