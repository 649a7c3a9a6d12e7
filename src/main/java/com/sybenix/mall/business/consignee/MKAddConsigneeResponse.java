/*
 * Add-address reply; the narrower getData return type lets callers read the consignee_uid without
 * casting.
 */
package com.sybenix.mall.business.consignee;

import com.sybenix.mall.business.base.MKBaseResponse;

public class MKAddConsigneeResponse extends MKBaseResponse {

	private MKAddConsignee data;

	@Override
	public MKAddConsignee getData() {
		return data;
	}

	public void setData(MKAddConsignee data) {
		this.data = data;
	}
}
