/*
 * Typed reply of the address-list call; on success, callers reach the consignee_list array through
 * getData.
 */
package com.sybenix.mall.business.consignee;

import com.sybenix.mall.business.base.MKBaseResponse;

import java.io.Serializable;

public class MKConsigneeListResponse extends MKBaseResponse {

	private ConsigneeList data;
	
	/**
	 * A non-static inner class, so each instance belongs to an enclosing response.
	 */
	public class ConsigneeList implements Serializable{
		private MKConsignee[] consignee_list;

		public MKConsignee[] getConsignee_list() {
			return consignee_list;
		}

		public void setConsignee_list(MKConsignee[] consignee_list) {
			this.consignee_list = consignee_list;
		}
	}

	@Override
	public ConsigneeList getData() {
		return data;
	}

	public void setData(ConsigneeList data) {
		this.data = data;
	}
}
