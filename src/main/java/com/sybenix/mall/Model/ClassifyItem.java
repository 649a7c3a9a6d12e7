/*
 * Holds one category's id, title and root image. ClassifyAdapter shows the title and hands
 * root_image to MKImage, which loads the row's picture.
 */
package com.sybenix.mall.Model;

/**
 * One top category of the category tab.
 */
public class ClassifyItem {

	private String cate_id;
	private String cate_title;
	private String root_image;

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCate_title() {
		return cate_title;
	}

	public void setCate_title(String cate_title) {
		this.cate_title = cate_title;
	}

	public String getRoot_image() {
		return root_image;
	}

	public void setRoot_image(String root_image) {
		this.root_image = root_image;
	}
}
