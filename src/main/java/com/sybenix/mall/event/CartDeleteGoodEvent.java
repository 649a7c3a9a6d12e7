/*
 * Wraps one public boolean flag, set by the constructor, as a message object.
 */
package com.sybenix.mall.event;

public class CartDeleteGoodEvent {

	public boolean isDelete;

	public CartDeleteGoodEvent(boolean isDelete) {
		this.isDelete = isDelete;
	}
}
