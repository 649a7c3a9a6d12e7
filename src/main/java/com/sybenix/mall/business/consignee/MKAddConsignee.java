/*
 * Payload of an add-address reply, carrying the consignee_uid returned by that call.
 */
package com.sybenix.mall.business.consignee;

public class MKAddConsignee {

	private String consignee_uid;

	public String getConsignee_uid() {
		return consignee_uid;
	}

	public void setConsignee_uid(String consignee_uid) {
		this.consignee_uid = consignee_uid;
	}

}
