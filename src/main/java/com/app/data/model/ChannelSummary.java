package com.app.data.model;

/**
 * Plain holder for a category's id, name and logo; setters do no checks.
 */
public class ChannelSummary {
	private int id;
	private String name;
	private String logo;
	
	public int getId() {
		return id;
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
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getLogo() {
		return logo;
	}
}
