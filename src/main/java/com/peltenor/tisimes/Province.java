/*
 * Value holder for a province's id and name, built by the database's province query; the
 * constructor sets both through the setters.
 */
package com.peltenor.tisimes;

public class Province {
	private int id;
	private String name;
	
	Province(int id, String name){
		this.setId(id);
		this.setName(name);
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

}
