/*
 * Serializable delivery address: consignee uid, name, mobile, region codes from country down to
 * town, street address, default flag and region display name. Most fields have a getter and a
 * setter, but country_code can only be set and region_name can only be read.
 */
package com.sybenix.mall.business.consignee;

import java.io.Serializable;

public class MKConsignee implements Serializable {

	private String consignee_uid;
	private String consignee;
	private String mobile;
	private String country_code;
	private String province_code;
	private String city_code;
	private String area_code;
	private String town_code;
	private String address;
	/**
	 * Held as text, so checking for the default address means comparing strings.
	 */
	private String is_default;
	/**
	 * Has no setter, so it keeps whatever value it held when the object was built.
	 */
	private String region_name;

	public String getConsignee_uid() {
		return consignee_uid;
	}

	public void setConsignee_uid(String consignee_uid) {
		this.consignee_uid = consignee_uid;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public String getProvince_code() {
		return province_code;
	}

	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getArea_code() {
		return area_code;
	}

	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	public String getTown_code() {
		return town_code;
	}

	public void setTown_code(String town_code) {
		this.town_code = town_code;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getRegion_name() {
		return region_name;
	}
}
