package com.sybenix.mall.Model;

/**
 * The latest app version as getVersion reports it.
 */
public class Version {

	private String version_name;
	private String url;
	private String description;

	public String getVersion_name() {
		return version_name;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
}
