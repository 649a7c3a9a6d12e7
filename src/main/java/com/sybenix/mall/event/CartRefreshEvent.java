/*
 * Wraps one public boolean flag, set by the constructor, as a message object.
 */
package com.sybenix.mall.event;

public class CartRefreshEvent {

	public boolean isRefresh;

	public CartRefreshEvent(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}
}
