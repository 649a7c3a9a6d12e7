/*
 * Serializable holder of an OrderGoodsModel array; the setter keeps the given array reference and
 * does not copy it.
 */
package com.sybenix.mall.Model;

import java.io.Serializable;

public class EvalutionModel implements Serializable {

	private OrderGoodsModel[] orderGoodsModels;

	public OrderGoodsModel[] getOrderGoodsModels() {
		return orderGoodsModels;
	}

	public void setOrderGoodsModels(OrderGoodsModel[] orderGoodsModels) {
		this.orderGoodsModels = orderGoodsModels;
	}
}
