/*
 * Mutable holder for one channel's numeric id, stream URL, title, description and thumbnail. The
 * setters do no checks, so each String stays null and the id stays 0 until it is set.
 */
package com.app.data.model;

public class Channel {
	private int id;
	private String url;
	private String title;
	private String description;
	private String thumbnail;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
