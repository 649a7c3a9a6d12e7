/*
 * Serializable summary of one goods listing: id, name, price, reference price, default image and
 * discount, all strings with getters only.
 */
package com.sybenix.mall.Model;

import java.io.Serializable;

public class GoodsModel implements Serializable {

	private String goods_id;
	private String goods_name;
	private String price;
	private String refprice;
	private String default_image;
	private String discount;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getPrice() {
		return price;
	}

	public String getRefprice() {
		return refprice;
	}

	public String getDefault_image() {
		return default_image;
	}

	public String getDiscount() {
		return discount;
	}
}
