/*
 * Mutable bundle of order request values: store, type, consignee, payment method, quantity, spec
 * and cart record ids, each a string with a getter and a setter.
 */
package com.sybenix.mall.Model;

/**
 * When JSONUtil turns this into JSON, Gson uses the field names as keys and by default leaves out
 * any field that is still null.
 */
public class OrderParamtersModel {

	private String store_id;
	private String type;
	private String consignee_uid;
	private String payment_id;
	private String quantity;
	private String spec_id;
	private String rec_id;

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getConsignee_uid() {
		return consignee_uid;
	}

	public void setConsignee_uid(String consignee_uid) {
		this.consignee_uid = consignee_uid;
	}

	public String getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getSpec_id() {
		return spec_id;
	}

	public void setSpec_id(String spec_id) {
		this.spec_id = spec_id;
	}

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}
}
