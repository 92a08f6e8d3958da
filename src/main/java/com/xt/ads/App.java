/*
 * An immutable record of one promoted app: its image link, the type of its link, and the link
 * itself, read through the getters.
 */
package com.xt.ads;

/**
 * An app that the dialogs promote: its picture, its link, and the link's type ("market" for a
 * store link).
 */
public class App {
	private final String img;
	private final String type;
	private final String url;

	public App(String img, String type, String url) {
		this.img = img;
		this.type = type;
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
