/*
 * Serializable line of an order: record id, order id, goods id, name, image, specification,
 * quantity, price and evaluation, all strings with getters only. EvalutionModel holds an array of
 * these.
 */
package com.sybenix.mall.Model;

import java.io.Serializable;

public class OrderGoodsModel implements Serializable {

	private String rec_id;
	private String order_id;
	private String goods_id;
	private String goods_name;
	private String goods_image;
	private String specification;
	private String quantity;
	private String price;
	private String evaluation;

	public String getRec_id() {
		return rec_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getSpecification() {
		return specification;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getPrice() {
		return price;
	}

	public String getEvaluation() {
		return evaluation;
	}
}
