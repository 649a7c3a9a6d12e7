/*
 * Serializable goods detail with two nested records: Goods, holding prices, discount, brand,
 * origin, state, coupon flag, spec data and images, and Store, holding only the store name. Every
 * value is a string, so numbers such as price and stock must be parsed before any arithmetic. Only
 * the total spec stock has a setter, so code holding the object can overwrite it after it is read.
 */
package com.sybenix.mall.Model;

import java.io.Serializable;

public class GoodsDetailModel implements Serializable {

	private Goods goods;
	private Store store;

	public Goods getGoods() {
		return goods;
	}

	public Store getStore() {
		return store;
	}

	/**
	 * Static, so it holds no reference to an outer instance and can be serialised on its own.
	 */
	public static class Goods implements Serializable {
		private String goods_id;
		private String goods_name;
		private String price;
		private String ref_price;
		private String discount;
		private String brand;
		private String brand_id;
		private String brand_logo;
		private String source_addr;
		private String is_coupon;
		private String state;
		private String spec_name_1;
		private String default_spec;
		private String store_id;
		private String _specsTotalStock;
		private ImageModel[] _images;
		private SpecsModel[] _specs;

		public String getGoods_id() {
			return goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getPrice() {
			return price;
		}

		public String getRef_price() {
			return ref_price;
		}

		public String getDiscount() {
			return discount;
		}

		public String getBrand() {
			return brand;
		}

		public String getBrand_id() {
			return brand_id;
		}

		public String getBrand_logo() {
			return brand_logo;
		}

		public String getSource_addr() {
			return source_addr;
		}

		public String getIs_coupon() {
			return is_coupon;
		}

		public String getState() {
			return state;
		}

		public String getSpec_name_1() {
			return spec_name_1;
		}

		public String getDefault_spec() {
			return default_spec;
		}

		public String getStore_id() {
			return store_id;
		}

		/**
		 * Kept as a string; NumberUtil.strToInt would read an empty or malformed value as 0.
		 */
		public String get_specsTotalStock() {
			return _specsTotalStock;
		}

		public void set_specsTotalStock(String _specsTotalStock) {
			this._specsTotalStock = _specsTotalStock;
		}

		public ImageModel[] get_images() {
			return _images;
		}

		public SpecsModel[] get_specs() {
			return _specs;
		}
	}

	public static class Store implements Serializable {
		private String store_name;

		public String getStore_name() {
			return store_name;
		}
	}
}
