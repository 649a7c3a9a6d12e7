package com.sybenix.mall.Model;

/**
 * One row of the settings list: a name and an icon.
 */
public class Setting {

	private String name;
	private int icon;

	public Setting(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}
}
