/*
 * Mutable holder for one configured target activity: its package, class, label, icon, mode string
 * and display options, plus two color strings that stay null until set. Both constructors start
 * isUseOriginalIcon at false. The no-argument constructor also starts isDispCandidates at false,
 * while the full constructor stores whatever value it is given, null included.
 */
package com.zendaro.GeneralVoice.Search;

import android.graphics.drawable.Drawable;

public class ConfigureResultItem {
	private String packageName;
	private String labelName;
	private Drawable icon;
	private String className;
	private String mode;
	/**
	 * These are boxed Booleans, so a null passed in comes back unchanged from the getters.
	 */
	private Boolean isDispCandidates;
	private Boolean isUseOriginalIcon;
	//四角の色
	private String outerCircleColor;
	//丸の色
	private String innerCircleColor;
	
	public ConfigureResultItem() {
		isDispCandidates = false;
		isUseOriginalIcon = false;
	};
	
	/**
	 * Parameter order differs from field order (class before icon before label), so callers must
	 * pass them in this order.
	 */
	public ConfigureResultItem(String packageName, String className, Drawable icon, String labelName, String mode, Boolean isDispCandidates) {
		this.packageName = packageName;
		this.labelName = labelName;
		this.icon = icon;
		this.className = className;
		this.mode = mode;
		this.isDispCandidates = isDispCandidates;
		isUseOriginalIcon = false;
	}
	
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLabelName() {
		return labelName;
	}
	
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
	
	public Drawable getIcon() {
		return icon;
	}
	
	public void setIcon(Drawable drawable) {
		icon = drawable;
	}
	
	public String getClassName() {
		return className;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	public String getMode() {
		return mode;
	}

	public Boolean getIsDispCandidates() {
		return isDispCandidates;
	}

	public void setIsDispCandidates(Boolean isDispCandidates) {
		this.isDispCandidates = isDispCandidates;
	}

	public String getOuterCircleColor() {
		return outerCircleColor;
	}

	public void setOuterCircleColor(String outerCircleColor) {
		this.outerCircleColor = outerCircleColor;
	}

	public String getInnerCircleColor() {
		return innerCircleColor;
	}

	public void setInnerCircleColor(String innerCircleColor) {
		this.innerCircleColor = innerCircleColor;
	}

	public Boolean getIsUseOriginalIcon() {
		return isUseOriginalIcon;
	}

	public void setIsUseOriginalIcon(Boolean isUseOriginalIcon) {
		this.isUseOriginalIcon = isUseOriginalIcon;
	}

}
