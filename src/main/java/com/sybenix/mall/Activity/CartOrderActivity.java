/*
 * Builds a checkout screen from the cart items passed in the intent, totals their prices and loads
 * the user's consignee addresses. On submit it creates an order and then requests payment
 * parameters for the chosen pay type. onCreate runs initView, initData, initListener and
 * getAddressData in that order: initData replaces the empty list the adapter was built with, and
 * getAddressData fills header views that initView created. The fields consignee, payType, orderUid
 * and sumOfMoney are shared across the flow. The address screens update consignee through
 * onActivityResult, onClick sets payType, and the order callbacks read orderUid and sumOfMoney to
 * choose between the success screen and the order detail screen.
 */
package com.sybenix.mall.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.mall.Adapter.CartOrderAdapter;
import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.Model.MKCartGoodsModel;
import com.sybenix.mall.Model.OrderParamtersModel;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.AndroidUtil;
import com.sybenix.mall.Utils.NumberUtil;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.consignee.MKConsignee;
import com.sybenix.mall.business.consignee.MKConsigneeCenter;
import com.sybenix.mall.business.consignee.MKConsigneeListResponse;
import com.sybenix.mall.business.order.MKOrderCenter;
import com.sybenix.mall.business.order.add.MKAddOrderResponse;
import com.sybenix.mall.business.order.pay.MKPay;
import com.sybenix.mall.business.order.pay.MKPaymentResponse;
import com.sybenix.mall.business.trade.settlement.MKCartOrder;
import com.sybenix.mall.business.user.MKUserCenter;
import com.sybenix.mall.business.user.coupon.MKCoupon;
import com.sybenix.mall.business.user.wealth.MKWealth;
import com.sybenix.mall.db.UnitDbUtil;
import com.sybenix.mall.foundation.alipay.PayResult;
import com.sybenix.mall.foundation.storage.MKStorage;

import java.util.ArrayList;
import java.util.List;

public class CartOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Values of payType; getPayment receives the same int as a string, so ALIPAY is sent as "1".
	 */
	private static final int ALIPAY = 1;

	private static final int WEIXIN = 2;

	private static final int UNIONPAY = 3;

	/**
	 * Request code used by both addAddress and manageAddress; onActivityResult reads a returned
	 * consignee only for this code.
	 */
	private static final int RESULT_MANAGE_ADDRESS = 0;

	private static final int RESULT_COUPON = 1;

	private ListView listView;

	private ImageView alipaySelect;

	private ImageView weixinSelect;

	private ImageView unionSelect;

	private RelativeLayout addressLayout;

	private CartOrderAdapter adapter;

	private EditText goldText;

	private TextView areaView;

	private TextView addressView;

	private TextView contactView;

	private TextView sumTextView;

	private TextView nullAddressView;

	private TextView goldView;

	private TextView couponText;

	private EditText noteText;

	private View header;

	private View footer;

	/**
	 * Starts empty so the adapter can be built in initView; initData then swaps in the list from
	 * the intent.
	 */
	private List<MKCartGoodsModel> cartItems = new ArrayList<MKCartGoodsModel>();

	private MKConsignee consignee;

	private MKCoupon coupon;

	private ImageView stripeImage;

	/**
	 * Total formatted with two decimals; it is passed to PaySuccessActivity and stored for the
	 * WEIXIN flow.
	 */
	private String sumOfMoney;

	/**
	 * Selected pay method; it stays ALIPAY until a pay row is tapped.
	 */
	private int payType = ALIPAY;

	private long goldSum = 0L;

	private long goldValue = 0L;

	private long couponValue = 0L;

	/**
	 * Order id from the addOrder response; it stays null until an order exists, so a pay_result
	 * arriving earlier forwards a null id.
	 */
	private String orderUid;

	/**
	 * submitOrder requires this to be true in addition to non-empty address texts; it is set each
	 * time the header switches between address and empty prompt.
	 */
	private boolean isHaveAddress = false;

	/**
	 * Read from the "source_type" extra, default 0, and sent as the order type; value 2 makes
	 * addNewOrder send quantity and spec id instead of rec ids.
	 */
	private int sourceType = 0;

	private List<MKCartOrder> orderList = new ArrayList<MKCartOrder>();

	private MKWealth wealth;

	private ArrayList<MKCoupon> couponList = new ArrayList<MKCoupon>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_order);
		initView();
		initData();
		initListener();
		// The address loads asynchronously; until it returns, isHaveAddress is false and
		// submitOrder refuses.
		getAddressData();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		sumTextView = (TextView) findViewById(R.id.sum_pay_value);
		// Inflated without a parent because addHeaderView attaches it to the list.
		header = LayoutInflater.from(this).inflate(
				R.layout.header_activity_cart_order, null);
		footer = LayoutInflater.from(this).inflate(
				R.layout.footer_activity_cart_order, null);
		addressLayout = (RelativeLayout) header
				.findViewById(R.id.address_layout);
		nullAddressView = (TextView) header.findViewById(R.id.null_address);
		areaView = (TextView) header.findViewById(R.id.default_cart_area);
		addressView = (TextView) header.findViewById(R.id.default_cart_address);
		contactView = (TextView) header.findViewById(R.id.default_cart_contact);
		stripeImage = (ImageView) header.findViewById(R.id.top_stripe);

		// The stripe bitmap is tiled to the screen width by createRepeater to form the header's
		// top border.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.stripe);
		stripeImage.setImageBitmap(UIUtil.createRepeater(
				AndroidUtil.getScreenWidth(this), bitmap));
		if (AndroidUtil.checkApkExist(this, "com.eg.android.AlipayGphone")) {
		} else if (AndroidUtil.checkApkExist(this, "com.tencent.mm")) {
		}

		alipaySelect = (ImageView) footer.findViewById(R.id.alipay_select);
		weixinSelect = (ImageView) footer.findViewById(R.id.weixin_select);
		unionSelect = (ImageView) footer.findViewById(R.id.union_select);
		// The union pay selector and the gold, coupon and note inputs start hidden, and nothing in
		// this class shows them again.
		unionSelect.setVisibility(View.GONE);
		goldText = (EditText) footer.findViewById(R.id.gold_value);
		goldText.setVisibility(View.GONE);
		goldView = (TextView) footer.findViewById(R.id.gold_content);
		goldView.setVisibility(View.GONE);
		couponText = (TextView) footer.findViewById(R.id.coupon_value);
		couponText.setVisibility(View.GONE);
		noteText = (EditText) footer.findViewById(R.id.cart_order_note);
		noteText.setVisibility(View.GONE);

		adapter = new CartOrderAdapter(this, cartItems);
		// Header and footer are added before setAdapter, the order ListView expects on older
		// platform versions.
		listView.addHeaderView(header);
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
	}

	private void initData() {
		// The cast assumes an ArrayList; if the extra is missing, cartItems becomes null and the
		// size() call below throws.
		cartItems = (ArrayList<MKCartGoodsModel>) getIntent()
				.getSerializableExtra("cart_items");
		adapter.setList(cartItems);
		adapter.notifyDataSetChanged();
		sourceType = getIntent().getIntExtra("source_type", 0);

		int len = cartItems.size();
		for (int i = 0; i < len; i++) {
			// MKCartOrder gets the price through NumberUtil.strToLong, while the total below
			// parses the same string as a double.
			orderList.add(new MKCartOrder(cartItems.get(i).getGoods_id(),
					Integer.valueOf(cartItems.get(i).getQuantity()), NumberUtil
							.strToLong(cartItems.get(i).getPrice())));
		}
		// Sums price times quantity: items at 12.5 x 2 and 3.0 x 1 give 28.0, shown as "28.00";
		// Double.valueOf and Integer.valueOf throw on non-numeric strings.
		double totalPrice = 0;
		for (MKCartGoodsModel cartItem : cartItems) {
			double itemPrice = Double.valueOf(cartItem.getPrice())
					* Integer.valueOf(cartItem.getQuantity());
			totalPrice += itemPrice;
		}
		// String.format uses the default locale, so the decimal separator follows the device
		// settings.
		String totalPriceStr = String.format("%.2f", totalPrice);
		sumOfMoney = totalPriceStr;
		sumTextView.setText(totalPriceStr);
	}

	private void initListener() {
		// Every listener is this activity, so all clicks go to onClick, which dispatches on the
		// view id.
		nullAddressView.setOnClickListener(this);
		footer.findViewById(R.id.use_coupon_content).setOnClickListener(this);
		footer.findViewById(R.id.alipay_layout).setOnClickListener(this);
		footer.findViewById(R.id.weixin_layout).setOnClickListener(this);
		footer.findViewById(R.id.union_pay_layout).setOnClickListener(this);
		findViewById(R.id.cart_order_go_pay).setOnClickListener(this);
		addressLayout.setOnClickListener(this);
	}

	private void addNewOrder() {
		showLoading(false);

		int len = cartItems.size();
		// Collects rec ids joined by commas with a trailing comma, so ids 7 and 9 give "7,9,".
		// Building starts at the first non-empty id; after that, empty ids are still appended.
		StringBuilder rec_builder = null;
		final OrderParamtersModel orderParamtersModel = new OrderParamtersModel();
		orderParamtersModel.setType(String.valueOf(sourceType));
		// Without a consignee no request is sent, and the else branch shows a toast asking for an
		// address.
		if (consignee != null) {
			orderParamtersModel.setConsignee_uid(consignee.getConsignee_uid());
			// Only WEIXIN and ALIPAY set a payment id; UNIONPAY leaves it unset.
			if (payType == WEIXIN) {
				orderParamtersModel.setPayment_id("10002");
			} else if (payType == ALIPAY) {
				orderParamtersModel.setPayment_id("10001");
			}
			for (int i = 0; i < len; i++) {
				MKCartGoodsModel item = cartItems.get(i);
				if (rec_builder == null) {
					if (!TextUtils.isEmpty(item.getRec_id())) {
						rec_builder = new StringBuilder(item.getRec_id());
						rec_builder.append(",");
					}
				} else {
					rec_builder.append(item.getRec_id());
					rec_builder.append(",");
				}
				// Store id, and for source type 2 also quantity and spec id, come only from the
				// last item.
				if (i == len - 1) {
					orderParamtersModel.setStore_id(item.getStore_id());
					if (String.valueOf(sourceType).equals("2")) {
						orderParamtersModel.setQuantity(item.getQuantity());
						orderParamtersModel.setSpec_id(item.getSpec_id());
					} else {
						// If every rec id was empty, rec_builder is still null at this point.
						orderParamtersModel.setRec_id(rec_builder.toString());
					}
				}
			}

			// Two chained requests: addOrder returns the order, then getPayment uses its id and
			// payType to fetch the provider parameters.
			MKOrderCenter.addOrder(orderParamtersModel,
					new MKBusinessListener() {
						@Override
						public void onSuccess(MKBaseObject baseObject) {
							hideLoading();
							MKAddOrderResponse orderResponse = (MKAddOrderResponse) baseObject;
							// orderUid is stored before the second request so every later branch
							// can forward it.
							orderUid = orderResponse.getData().getOrder_info()
									.getOrder_id();
							showLoading(false);
							MKOrderCenter.getPayment(orderResponse.getData()
											.getOrder_info().getOrder_id(),
									String.valueOf(payType),
									new MKBusinessListener() {
										@Override
										public void onSuccess(
												MKBaseObject baseObject) {
											hideLoading();
											MKPaymentResponse paymentResponse = (MKPaymentResponse) baseObject;
											switch (payType) {
											case ALIPAY:
												// Without a param, no payment starts and the user
												// goes to the order detail screen with fragmentTag
												// 1.
												if (paymentResponse.getData()
														.getParams() != null
														&& paymentResponse
																.getData()
																.getParams()
																.getParam() != null) {
													MKPay.aliPay(
															CartOrderActivity.this,
															paymentResponse
																	.getData()
																	.getParams()
																	.getParam(),
															new MKPay.PayServiceListener() {
																@Override
																public void onSuccess(
																		PayResult payResult) {
																	// A successful payment opens PaySuccessActivity with
																	// the order id, the total and fragmentTag 2.
																	Intent intent = new Intent(
																			CartOrderActivity.this,
																			PaySuccessActivity.class);
																	intent.putExtra(
																			"order_uid",
																			orderUid);
																	intent.putExtra(
																			"sum_money",
																			sumOfMoney);
																	intent.putExtra(
																			"fragmentTag",
																			2);
																	startActivity(intent);
																}

																@Override
																public void onFail(
																		PayResult payResult) {
																	// A failed payment leaves the created order unpaid
																	// and opens its detail screen with fragmentTag 1.
																	Intent intent = new Intent(
																			CartOrderActivity.this,
																			OrderDetailActivity.class);
																	intent.putExtra(
																			"order_uid",
																			orderUid);
																	intent.putExtra(
																			"fragmentTag",
																			1);
																	startActivity(intent);
																}
															});
												} else {

													Intent intent = new Intent(
															CartOrderActivity.this,
															OrderDetailActivity.class);
													intent.putExtra(
															"order_uid",
															orderUid);
													intent.putExtra(
															"fragmentTag", 1);
													startActivity(intent);

												}

												break;
											case WEIXIN:

												// If the app is missing, only a toast is shown and
												// the user stays here, although the order already
												// exists.
												if (!AndroidUtil.checkApkExist(
														CartOrderActivity.this,
														"com.tencent.mm")) {
													UIUtil.toast(
															CartOrderActivity.this,
															"请先安装微信客户端");
													return;
												}

												// weixinPay takes no result listener here, so the
												// order id and total are saved to MKStorage, where
												// they outlive this activity's callbacks.
												MKStorage.setStringValue(
														"order_uid", orderUid);
												MKStorage.setStringValue(
														"sum_money",
														sumOfMoney);
												MKPay.weixinPay(
														CartOrderActivity.this,
														paymentResponse
																.getData()
																.getParams(),
														"WEIXIN_APP_ID_PLACEHOLDER");
												break;
											case UNIONPAY:
												// Passes the tn field from the params together with
												// "00".
												MKPay.unionPay(
														CartOrderActivity.this,
														paymentResponse
																.getData()
																.getParams()
																.getTn(), "00");
												break;
											default:
												break;
											}
										}

										@Override
										public void onFail(
												MKBaseObject baseObject) {
											// The order exists even though payment setup failed,
											// so the server message is shown and the order detail
											// screen opens.
											hideLoading();
											UIUtil.toast(
													CartOrderActivity.this,
													baseObject.getMsg());
											Intent intent = new Intent(
													CartOrderActivity.this,
													OrderDetailActivity.class);
											intent.putExtra("order_uid",
													orderUid);
											intent.putExtra("fragmentTag", 1);
											startActivity(intent);
										}

										@Override
										public void onError() {
											hideLoading();
											Intent intent = new Intent(
													CartOrderActivity.this,
													OrderDetailActivity.class);
											intent.putExtra("order_uid",
													orderUid);
											intent.putExtra("fragmentTag", 1);
											startActivity(intent);
										}
									});
						}

						@Override
						public void onFail(MKBaseObject baseObject) {
							hideLoading();
							UIUtil.toast(CartOrderActivity.this,
									baseObject.getMsg());
						}

						@Override
						public void onError() {
							// On error, only the loading indicator is cleared and no message
							// appears.
							hideLoading();
						}
					});

		} else {
			UIUtil.toast(CartOrderActivity.this, "请选择收货地址");
		}
	}

	private void getAddressData() {
		// Logged-out users trigger no request, so the header keeps its layout default and submit
		// refuses.
		if (MKUserCenter.isLogin()) {
			MKConsigneeCenter.getConsigneeList(new MKBusinessListener() {

				@Override
				public void onSuccess(MKBaseObject baseObject) {
					hideLoading();
					MKConsigneeListResponse response = (MKConsigneeListResponse) baseObject;
					if (response.getData() != null
							&& response.getData().getConsignee_list().length > 0) {

						// The last entry with is_default "1" wins; if none matches, the first
						// entry is used.
						for (MKConsignee mkConsignee : response.getData()
								.getConsignee_list()) {
							if (mkConsignee.getIs_default().equals("1")) {
								consignee = mkConsignee;
							}
						}
						if (consignee == null) {
							consignee = response.getData().getConsignee_list()[0];
						}
						showAddressView();
						isHaveAddress = true;
						hasAddress();
					} else {
						isHaveAddress = false;
						nullAddress();
					}
				}

				@Override
				public void onFail(MKBaseObject baseObject) {
					// Failure shows the add-address prompt but leaves isHaveAddress unchanged.
					nullAddress();
				}

				@Override
				public void onError() {
					nullAddress();
				}

			});
		}

	}

	private void nullAddress() {
		nullAddressView.setVisibility(View.VISIBLE);
		addressLayout.setVisibility(View.GONE);
	}

	private void hasAddress() {
		nullAddressView.setVisibility(View.GONE);
		addressLayout.setVisibility(View.VISIBLE);
	}

	private void showAddressView() {
		// Region codes are turned into names by UnitDbUtil lookups. The street is appended only
		// when non-empty, giving "province-city-area" or "province-city-area-street".
		String province = UnitDbUtil.getProvince(
				CartOrderActivity.this,
				String.valueOf(consignee.getProvince_code()));
		String city = UnitDbUtil.getCity(CartOrderActivity.this,
				String.valueOf(consignee.getCity_code()));
		String area = UnitDbUtil.getArea(CartOrderActivity.this,
				String.valueOf(consignee.getArea_code()));
		String street = UnitDbUtil.getStreet(CartOrderActivity.this,
				String.valueOf(consignee.getTown_code()));
		if (TextUtils.isEmpty(street)) {
			areaView.setText(province + "-" + city + "-" + area);
		} else {
			areaView.setText(province + "-" + city + "-" + area + "-" + street);
		}
		addressView.setText(consignee.getAddress());
		contactView.setText(consignee.getConsignee() + "  "
				+ consignee.getMobile());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null data, as after a back press, changes nothing, so the previous consignee stays.
		if (data != null) {
			// pay_result is matched case-insensitively: success opens PaySuccessActivity with tag
			// 2, while fail or cancel opens OrderDetailActivity with tag 1. This check runs for
			// any request code.
			String union_result = data.getExtras().getString("pay_result");
			if (!TextUtils.isEmpty(union_result)) {
				if (union_result.equalsIgnoreCase("success")) {
					Intent intent = new Intent(CartOrderActivity.this,
							PaySuccessActivity.class);
					intent.putExtra("order_uid", orderUid);
					intent.putExtra("sum_money", sumOfMoney);
					intent.putExtra("fragmentTag", 2);
					startActivity(intent);
				} else if (union_result.equalsIgnoreCase("fail")) {
					Intent intent = new Intent(CartOrderActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("order_uid", orderUid);
					intent.putExtra("fragmentTag", 1);
					startActivity(intent);
				} else if (union_result.equalsIgnoreCase("cancel")) {
					Intent intent = new Intent(CartOrderActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("order_uid", orderUid);
					intent.putExtra("fragmentTag", 1);
					startActivity(intent);
				}
			}
			// A result without a consignee clears the header back to the add-address prompt.
			if (requestCode == RESULT_MANAGE_ADDRESS) {
				consignee = (MKConsignee) data.getSerializableExtra("consignee");
				if (consignee != null) {
					showAddressView();
					hasAddress();
					isHaveAddress = true;
				}else{
					nullAddress();
					isHaveAddress = false;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cart_order_go_pay:
			submitOrder();
			break;
		case R.id.alipay_layout:
			payType = ALIPAY;
			alipaySelect.setImageResource(R.drawable.selected);
			weixinSelect.setImageResource(R.drawable.unselect);
			unionSelect.setImageResource(R.drawable.unselect);
			break;
		case R.id.weixin_layout:
			payType = WEIXIN;
			alipaySelect.setImageResource(R.drawable.unselect);
			weixinSelect.setImageResource(R.drawable.selected);
			unionSelect.setImageResource(R.drawable.unselect);
			break;
		case R.id.union_pay_layout:
			payType = UNIONPAY;
			alipaySelect.setImageResource(R.drawable.unselect);
			weixinSelect.setImageResource(R.drawable.unselect);
			unionSelect.setImageResource(R.drawable.selected);
			break;
		case R.id.null_address:
			// The empty prompt opens the edit screen directly; a set address opens the manage
			// screen with the current consignee.
			addAddress();
			break;
		case R.id.address_layout:
			manageAddress();
			break;
		}
	}

	private void addAddress() {

		Intent intent = new Intent(CartOrderActivity.this,
				AddressEditActivity.class);
		startActivityForResult(intent, RESULT_MANAGE_ADDRESS);

	}

	private void manageAddress() {

		Intent intent = new Intent(CartOrderActivity.this,
				AddressManageActivity.class);
		intent.putExtra("consignee", consignee);
		startActivityForResult(intent, RESULT_MANAGE_ADDRESS);

	}

	private void submitOrder() {
		// Both header texts must be non-empty and isHaveAddress must be true; addNewOrder checks
		// consignee again.
		if (!TextUtils.isEmpty(areaView.getText())
				&& !TextUtils.isEmpty(contactView.getText()) && isHaveAddress) {
			addNewOrder();
		} else {
			UIUtil.toast(CartOrderActivity.this, "请先选择地址");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A consignee picked in AddressManageActivity stays; only a missing one is reloaded.
		if (consignee == null) {
			// On first start onCreate has already sent a request while consignee is still null, so
			// a second request goes out here.
			getAddressData();
		}
	}
}
