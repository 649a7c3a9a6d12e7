package com.sybenix.mall.event;

public class LoginEvent {

	public String loginCotext;

	public LoginEvent(String loginCotext) {
		this.loginCotext = loginCotext;
	}
}
