/*
 * Response with no payload; subclasses override getData to return their parsed body.
 */
package com.sybenix.mall.business.base;

public class MKBaseResponse extends MKBaseObject {

	@Override
	public Object getData() {
		return null;
	}

}
