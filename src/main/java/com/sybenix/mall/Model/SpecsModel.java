/*
 * Serializable spec option with its id, its first spec value and its stock, the stock kept as a
 * string.
 */
package com.sybenix.mall.Model;

import java.io.Serializable;

public class SpecsModel implements Serializable {

	private String spec_id;
	private String spec_1;
	private String stock;

	public String getSpec_id() {
		return spec_id;
	}

	public String getSpec_1() {
		return spec_1;
	}

	public String getStock() {
		return stock;
	}
}
