package com.app.data.model;

/**
 * Plain holder for stream URL, category and language; each field stays null until set.
 */
public class ChannelDetails {
	private String streamUrl, category, language;
	
	public String getStreamUrl() {
		return streamUrl;
	}
	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
}
