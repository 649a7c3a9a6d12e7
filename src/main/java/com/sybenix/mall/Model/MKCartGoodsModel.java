/*
 * Serializable cart line that joins goods, store, spec, price and quantity fields with four
 * boolean flags for the list. Quantity and prices are strings, so callers parse them before
 * changing or adding them. rec_id and ref_price have getters but no setters, while store_name has
 * a setter but no getter.
 */
package com.sybenix.mall.Model;

import java.io.Serializable;

public class MKCartGoodsModel implements Serializable {

	/**
	 * rec_id identifies this cart record and can only be read.
	 */
	private String rec_id;
	private String spec_id;
	private String goods_id;
	private String store_id;
	private String store_name;
	private String goods_name;
	private String goods_image;
	private String price;
	private String ref_price;
	/**
	 * Quantity is held as text, so a change means parsing, adjusting and writing a string back,
	 * for example "2" to "3".
	 */
	private String quantity;
	private String specification;

	public String getRec_id() {
		return rec_id;
	}

	public String getSpec_id() {
		return spec_id;
	}

	public void setSpec_id(String spec_id) {
		this.spec_id = spec_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRef_price() {
		return ref_price;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	// list state, not from the server: selected to settle / to delete, +/- usable
	private boolean cartSelect;
	/**
	 * Starts false like cartSelect, so a new line is marked in neither mode.
	 */
	private boolean deleteSelect;
	/**
	 * Plus and minus start enabled on each new instance, so a line can be adjusted until something
	 * turns them off.
	 */
	private boolean addEnable = true;
	private boolean decreaseEnable = true;

	public boolean isCartSelect() {
		return cartSelect;
	}

	public void setIsCartSelect(boolean cartSelect) {
		this.cartSelect = cartSelect;
	}

	public boolean isDeleteSelect() {
		return deleteSelect;
	}

	public void setIsDeleteSelect(boolean deleteSelect) {
		this.deleteSelect = deleteSelect;
	}

	public boolean isAddEnable() {
		return addEnable;
	}

	public void setIsAddEnable(boolean addEnable) {
		this.addEnable = addEnable;
	}

	public boolean isDecreaseEnable() {
		return decreaseEnable;
	}

	public void setIsDecreaseEnable(boolean decreaseEnable) {
		this.decreaseEnable = decreaseEnable;
	}
}
