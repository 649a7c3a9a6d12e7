package com.sybenix.mall.Model;

/**
 * A region (province, city, area or street). pid is the region's own code, by which its children
 * are looked up.
 */
public class Unit {

	private String pid;
	private String name;

	public Unit(String pid, String name) {
		this.pid = pid;
		this.name = name;
	}

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}
}
