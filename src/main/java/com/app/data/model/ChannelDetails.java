package com.app.data.model;

/**
 * Plain holder for a related channel's id, title and thumbnail; each field stays null until set.
 */
public class ChannelDetails {
	private String id, title, thumbnail;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
}
