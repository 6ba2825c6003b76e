package com.zendaro.GeneralVoice.Search;

import android.graphics.drawable.Drawable;

/**
 * One app in an ImageItemAdapter grid: id is the package name, name the label, description the
 * class name and additional the mode (Intent.ACTION_SEARCH or Intent.ACTION_SEND).
 */
public class ImageListItem {
	private String id;
	private String name;
	private Drawable drawable;
	private String description;
	private String additional;
	/**
	 * Boxed, so setIsCurrent(null) makes getIsCurrent return null; the constructor starts every
	 * item as false.
	 */
	private Boolean isCurrent;

	public ImageListItem(String id, String name, Drawable drawable, String description, String additional) {
		this.id = id;
		this.name = name;
		this.drawable = drawable;
		this.description = description;
		this.additional = additional;
		// Items start unmarked; only the app a widget already uses is flagged later through
		// setIsCurrent.
		isCurrent = false;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public String getDescription() {
		return description;
	}

	public String getAdditional() {
		return additional;
	}

	public Boolean getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(Boolean isCurrent) {
		this.isCurrent = isCurrent;
	}
}
