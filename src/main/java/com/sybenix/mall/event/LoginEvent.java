/*
 * Wraps one public string, set by the constructor, as a message object.
 */
package com.sybenix.mall.event;

public class LoginEvent {

	public String loginContext;

	public LoginEvent(String loginContext) {
		this.loginContext = loginContext;
	}
}
