/*
 * Serializable wrapper for one image URL string, used in a goods detail's image array.
 */
package com.sybenix.mall.Model;

import java.io.Serializable;

public class ImageModel implements Serializable {

	private String image_url;

	public String getImage_url() {
		return image_url;
	}
}
