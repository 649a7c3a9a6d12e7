/*
 * Shows the detail screen for one product, whose uid comes either from the "item_uid" extra set by
 * start or from the query of a VIEW intent's data URI. onCreate shows a loading state, reads the
 * uid, wires the views and then requests the item from MKItemCenter. On success, setupView fills
 * the banner, prices, brand, two WebViews and the buy buttons from the returned GoodsDetailModel;
 * on failure the empty layout is shown instead. Buy, add-to-cart and the spec row open a
 * SkuFragment, which answers through getSkuUid. That method stores the spec id and quantity in
 * fields, so a LoginEvent can repeat the add-cart or buy with the same values after the user logs
 * in.
 */
package com.sybenix.mall.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.Fragment.ShopCartFragment;
import com.sybenix.mall.Fragment.SkuFragment;
import com.sybenix.mall.Fragment.SkuFragment.SkuListener;
import com.sybenix.mall.Main.MainActivity;
import com.sybenix.mall.Model.GoodsDetailModel;
import com.sybenix.mall.Model.ImageModel;
import com.sybenix.mall.Model.MKCartGoodsModel;
import com.sybenix.mall.Model.SpecsModel;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.DataUtil;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.item.MKItemCenter;
import com.sybenix.mall.business.item.get.MKItemResponse;
import com.sybenix.mall.business.item.get.MKItemSku;
import com.sybenix.mall.business.item.get.MKItemSkuProperty;
import com.sybenix.mall.business.user.MKUserCenter;
import com.sybenix.mall.event.LoginEvent;
import com.sybenix.mall.foundation.network.MKImage;
import com.mockuai.uikit.component.Banner;
import com.mockuai.uikit.component.IndicatorView;
import com.mockuai.uikit.feature.features.ParallaxScrollFeature;
import com.mockuai.uikit.feature.view.TScrollView;

import java.util.ArrayList;

public class DetailActivity extends BaseFragmentActivity implements OnClickListener, SkuListener {

	/**
	 * Action codes passed to SkuFragment.getInstance and handed back as the action argument of
	 * getSkuUid, whose switch dispatches on them; both selection codes lead only to
	 * detailSkuSelect here.
	 */
	static public final int ADD_CART_ACTION = 0;
	static public final int NOW_BUY_ACTION = 1;
	static public final int ITEM_SELECT_ACTION = 2;
	static public final int ITEM_SELECT_SHOW = 3;

	/**
	 * Dim layer behind the spec panel; it is the detail_background view, and tapping it closes the
	 * panel through onClick.
	 */
	public FrameLayout backFrameLayout;
	/**
	 * haveLayout and noLayout are toggled by the getItemData callbacks so that exactly one of them
	 * is visible once the request answers.
	 */
	private RelativeLayout haveLayout;
	private RelativeLayout noLayout;
	private TextView errorText;
	/**
	 * Last spec chosen in the panel, set in getSkuUid; buy reads its spec_1 when the goods have a
	 * first spec name.
	 */
	private SpecsModel specsModel;

	/**
	 * Puts the uid under "item_uid", the same key initData reads for intents whose action is not
	 * VIEW.
	 */
	public static void start(Activity activity, String item_uid) {
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra("item_uid", item_uid);
		activity.startActivity(intent);
	}

	private TScrollView mScrollView;
	private RelativeLayout mTitleBar;
	private TextView mItemDesc, mItemComment;

	private Dialog bannerBigPic;
	/**
	 * Action code of the latest panel request, set by onClick and by the login replay before the
	 * panel is shown or the action is repeated.
	 */
	private int skuAction;

	private String mItemUid;
	private SkuFragment skuFragment;
	private ArrayList<MKItemSkuProperty> selectProperty = new ArrayList<MKItemSkuProperty>();
	private ImageView mCollect;
	/**
	 * skuUid and goodNum are kept between getSkuUid and onEventMainThread so that an add-cart or
	 * buy interrupted by login can be replayed with the same spec and quantity; skuUid starts
	 * null.
	 */
	private String skuUid = null;
	private TextView cart_num;
	public GoodsDetailModel mkItem;
	private int goodNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// The loading state is cleared in each of the three getItemData callbacks.
		showLoading(true);
		initData();
		initView();
		// initData must run before this call because the request reads mItemUid, and initView must
		// run before it because the callbacks use haveLayout, noLayout and errorText.
		getItemData();
		// Registers this activity so onEventMainThread receives LoginEvent; onDestroy unregisters
		// it before the super call.
		initEventBus(this);// 初始化EventBus;
	}

	@Override
	protected void onDestroy() {
		this.destroyEventBus(this);
		super.onDestroy();
	}

	private void initData() {
		if (getIntent() != null) {

			// For a deep link the uid is read from the URI query, e.g. a query of item_uid=42
			// gives "42"; a URI without that parameter leaves mItemUid null.
			if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
				Uri uri = getIntent().getData();
				if (uri != null) {
					mItemUid = uri.getQueryParameter("item_uid");
				}
			} else {
				mItemUid = getIntent().getStringExtra("item_uid");
			}
		} else {
			// With no intent only a toast is shown; mItemUid stays null and the item request in
			// onCreate still runs with it.
			UIUtil.toast(this, "参数不合法");
		}
	}

	private void initView() {
		mScrollView = (TScrollView) findViewById(R.id.scrollview);
		mTitleBar = (RelativeLayout) findViewById(R.id.titlebar);
		mItemDesc = (TextView) findViewById(R.id.item_desc);
		mItemComment = (TextView) findViewById(R.id.item_comment);
		backFrameLayout = (FrameLayout) findViewById(R.id.detail_background);
		haveLayout = (RelativeLayout) findViewById(R.id.detail_have_good);
		noLayout = (RelativeLayout) findViewById(R.id.detail_no_good);
		errorText = (TextView) findViewById(R.id.detail_no_good_text);

		ParallaxScrollFeature parallaxScrollFeature = (ParallaxScrollFeature) mScrollView.findFeature(ParallaxScrollFeature.class);
		parallaxScrollFeature.setOnScrollChangedListener(new ParallaxScrollFeature.ScrollChangedListener() {
			@Override
			public void onScrollChangedListener(int deltaX, int deltaY, int scrollX, int scrollY) {
				ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.default_title_bg));

				// Title bar opacity follows deltaY: it is divided by 5, clamped to 0..100 and
				// scaled to 0..255. For example, deltaY 250 gives 50 and then alpha 127; deltaY
				// 600 clamps to 100 and gives 255; a negative deltaY gives 0.
				int alpha = deltaY / 5;
				alpha = alpha < 0 ? 0 : alpha;
				alpha = alpha > 100 ? 100 : alpha;
				alpha = (int) ((alpha / 100.0f) * 0xFF);
				drawable.setAlpha(alpha);
				// A fresh ColorDrawable is built on every scroll callback and replaces the
				// previous background.
				mTitleBar.setBackgroundDrawable(null);
				mTitleBar.setBackgroundDrawable(drawable);
			}
		});

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		findViewById(R.id.addcart).setOnClickListener(this);
		findViewById(R.id.buy).setOnClickListener(this);
		findViewById(R.id.rl_goto_cart).setOnClickListener(this);
		findViewById(R.id.detail_background).setOnClickListener(this);
		findViewById(R.id.sku_attr_layout).setOnClickListener(this);
		findViewById(R.id.detail_no_good_back).setOnClickListener(this);
		mItemDesc.setOnClickListener(this);
		mItemComment.setOnClickListener(this);

		cart_num = (TextView) findViewById(R.id.cart_num);
		// The badge uses the locally stored cart count and is hidden when that count is zero or
		// negative.
		int num = DataUtil.getCartNum(this);
		if (num <= 0) {
			cart_num.setVisibility(View.GONE);
		} else {
			cart_num.setVisibility(View.VISIBLE);
			cart_num.setText(String.valueOf(num));
		}
	}

	private void getItemData() {

		// Success shows the content layout after filling it, while failure shows the empty layout
		// with its layout text; only onError overwrites that text with a network error message.
		MKItemCenter.getItem(mItemUid, new MKBusinessListener() {
			@Override
			public void onSuccess(MKBaseObject baseObject) {
				MKItemResponse itemResponse = (MKItemResponse) baseObject;
				setupView(itemResponse.getData());
				hideLoading();
				haveLayout.setVisibility(View.VISIBLE);
				noLayout.setVisibility(View.GONE);
			}

			@Override
			public void onFail(MKBaseObject baseObject) {
				hideLoading();
				haveLayout.setVisibility(View.GONE);
				noLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError() {
				hideLoading();
				haveLayout.setVisibility(View.GONE);
				noLayout.setVisibility(View.VISIBLE);
				errorText.setText("网络错误！");
			}
		});
	}

	/**
	 * mkItem is assigned first because getSkuKey and later handlers read the field rather than the
	 * parameter.
	 */
	private void setupView(GoodsDetailModel item) {
		mkItem = item;
		// The banner is built first. Title and price are then copied as strings, and the reference
		// price is parsed and rounded to a whole number: "129.50" shows as 130. That price is
		// struck through by paint flags, and a non-numeric reference price throws
		// NumberFormatException.
		setupBanner(item);

		((TextView) findViewById(R.id.title)).setText(item.getGoods().getGoods_name());
		((TextView) findViewById(R.id.price)).setText(mkItem.getGoods().getPrice());
		((TextView) findViewById(R.id.origin_price)).setText("原价 ￥" + Math.round(Double.valueOf(mkItem.getGoods().getRef_price())));
		((TextView) findViewById(R.id.origin_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mCollect = (ImageView) findViewById(R.id.collect);

		findViewById(R.id.item_desc).setOnClickListener(this);
		findViewById(R.id.item_comment).setOnClickListener(this);

		// The discount label is always made visible, with the server value followed by a suffix.
		findViewById(R.id.discount).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.discount)).setText(mkItem.getGoods().getDiscount() + "折");

		// The brand row appears only when the store is present and the brand name is non-empty;
		// only then does the row get a click listener, which opens GoodsListActivity filtered by
		// brand id.
		if (item.getStore() != null && item.getGoods().getBrand() != null && !TextUtils.isEmpty(item.getGoods().getBrand())) {
			MKImage.getInstance().getImage(item.getGoods().getBrand_logo(), (ImageView) findViewById(R.id.brand_image));
			((TextView) findViewById(R.id.brand_name)).setText(item.getGoods().getBrand());
			findViewById(R.id.brand_layout).setOnClickListener(this);
		} else {
			findViewById(R.id.brand_layout).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.sourcearea)).setText("货源地 " + mkItem.getGoods().getSource_addr());
		// Of the info rows, only the source-area row stays visible.
		findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.info1_layout).setVisibility(View.GONE);
		findViewById(R.id.brand).setVisibility(View.GONE);
		findViewById(R.id.fahuo).setVisibility(View.GONE);
		findViewById(R.id.sourcearea).setVisibility(View.VISIBLE);

		// For coupon goods ("1") add-to-cart is made INVISIBLE, so it keeps its space in the
		// layout.
		if (mkItem.getGoods().getIs_coupon().equals("1")) {
			// 优惠券的商品
			findViewById(R.id.addcart).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.addcart).setVisibility(View.VISIBLE);
		}

		// The description page runs JavaScript and fits its width through wide viewport plus
		// overview mode, with zoom off; its progress view is hidden when loading finishes. The URL
		// appends "&goods_id=…" to a string resource, so that resource must already contain a
		// query string.
		WebView webview = (WebView) findViewById(R.id.item_desc_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setSupportZoom(false);
		WebViewClient mClient = new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				findViewById(R.id.item_desc_webview_progress).setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		};
		webview.setWebViewClient(mClient);
		webview.loadUrl(getResources().getString(R.string.url_pic_detail) + "&goods_id=" + mkItem.getGoods().getGoods_id());

		// Set up the same way as the description WebView, but loading the comment list and hiding
		// the comment progress view.
		WebView item_comment_webview = (WebView) findViewById(R.id.item_comment_webview);
		item_comment_webview.getSettings().setJavaScriptEnabled(true);
		item_comment_webview.getSettings().setUseWideViewPort(true);
		item_comment_webview.getSettings().setLoadWithOverviewMode(true);
		item_comment_webview.getSettings().setSupportZoom(false);
		WebViewClient mCommentClient = new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				findViewById(R.id.item_comment_progress).setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		};
		item_comment_webview.setWebViewClient(mCommentClient);
		item_comment_webview.loadUrl(getResources().getString(R.string.url_comment_list) + "&goods_id=" + mkItem.getGoods().getGoods_id());

		// The spec row is shown only when the goods have a non-empty first spec name, which it
		// displays after a prompt.
		if (getSkuKey() != null && !TextUtils.isEmpty(getSkuKey())) {
			((RelativeLayout) findViewById(R.id.sku_attr_layout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.sku_attr_select)).setText("选择  " + getSkuKey());
		} else {
			((RelativeLayout) findViewById(R.id.sku_attr_layout)).setVisibility(View.GONE);
		}

		// Buying is enabled only when the total stock string is present and parses to more than
		// zero; a non-numeric value throws NumberFormatException.
		if (mkItem.getGoods().get_specsTotalStock() != null && Integer.parseInt(mkItem.getGoods().get_specsTotalStock()) > 0) {
			showCanBuy();
			findViewById(R.id.sellout).setVisibility(View.GONE);
		} else {
			showCannotBuy();
			((TextView) findViewById(R.id.sellout)).setText("商品已售罄");
		}

		// This runs after the stock check. A state other than 1 turns buying off and sets the
		// sellout text; state 1 leaves the stock check's result. A non-numeric state throws
		// NumberFormatException.
		if (Integer.parseInt(mkItem.getGoods().getState()) != 1) {
			showCannotBuy();
			((TextView) findViewById(R.id.sellout)).setText("商品暂不能购买");
		}
	}

	/**
	 * Greys out both buttons, makes them unclickable and shows the sellout label; it changes the
	 * add-cart text color only, while showCanBuy restores both text colors.
	 */
	private void showCannotBuy() {
		findViewById(R.id.addcart).setBackgroundResource(R.drawable.shape_full_gray);
		findViewById(R.id.addcart).setClickable(false);
		((TextView) findViewById(R.id.addcart)).setTextColor(Color.WHITE);
		findViewById(R.id.buy).setBackgroundResource(R.drawable.shape_full_gray);
		findViewById(R.id.buy).setClickable(false);
		findViewById(R.id.sellout).setVisibility(View.VISIBLE);
	}

	private void showCanBuy() {
		findViewById(R.id.addcart).setBackgroundResource(R.drawable.shape_border_red);
		findViewById(R.id.addcart).setClickable(true);
		((TextView) findViewById(R.id.addcart)).setTextColor(getResources().getColor(R.color.pub_color));
		findViewById(R.id.buy).setBackgroundResource(R.drawable.shape_ring_full_red);
		findViewById(R.id.buy).setClickable(true);
		((TextView) findViewById(R.id.buy)).setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.sellout).setVisibility(View.GONE);
	}

	/**
	 * With no images the method returns before any adapter is set. Each image shows a placeholder
	 * until MKImage loads it, and tapping any page opens the full-screen dialog with all images.
	 */
	private void setupBanner(final GoodsDetailModel item) {
		if (item.getGoods().get_images() == null || item.getGoods().get_images().length <= 0)
			return;
		Banner banner = (Banner) findViewById(R.id.banner);

		ArrayList<View> viewList = new ArrayList<View>();
		for (ImageModel image : item.getGoods().get_images()) {
			ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.banneritem, null);
			imageView.setImageResource(R.drawable.placeholder_product_pic);
			MKImage.getInstance().getImage(image.getImage_url(), imageView);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showBannerBigPic(item.getGoods().get_images());
				}
			});
			viewList.add(imageView);
		}
		SimpleAdapter adapter = new SimpleAdapter(viewList);
		banner.setAdapter(adapter);
		IndicatorView indicatorView = banner.getIndicatorView();
		if (indicatorView != null) {
			indicatorView.setFocusColor(getResources().getColor(R.color.banner_focus_color));
			indicatorView.setUnfocusColor(getResources().getColor(R.color.banner_unfocus_color));
		}
	}

	/**
	 * Pager adapter over views built in advance; each page object is the view itself.
	 * POSITION_NONE makes the pager rebuild every page when the data changes.
	 */
	class SimpleAdapter extends PagerAdapter {

		private ArrayList<View> mViewList = new ArrayList<View>();

		public SimpleAdapter(ArrayList<View> list) {
			mViewList = list;
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViewList.get(position);
			// Removing the view first detaches it if it is still a child of this container, so
			// addView does not throw IllegalStateException for a view that already has a parent.
			container.removeView(view);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * The dialog is built on the first call and then reused, so the imgs argument only matters
	 * that first time. Tapping an image, tapping outside, or pressing back closes it.
	 */
	private void showBannerBigPic(ImageModel[] imgs) {
		if (bannerBigPic == null) {
			bannerBigPic = new Dialog(this, R.style.dialog_banner);
			View viewToLoad = LayoutInflater.from(this).inflate(R.layout.itemviewpager, null);
			bannerBigPic.setContentView(viewToLoad);
			bannerBigPic.setCanceledOnTouchOutside(true);
			bannerBigPic.setCancelable(true);

			if (imgs != null && imgs.length > 0) {
				ArrayList<View> viewList = new ArrayList<View>();
				for (ImageModel image : imgs) {
					ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.detail_banner_item, null);
					MKImage.getInstance().getImage(image.getImage_url(), imageView);
					viewList.add(imageView);
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (bannerBigPic != null) {
								bannerBigPic.dismiss();
							}
						}
					});
				}

				SimpleAdapter adapter = new SimpleAdapter(viewList);
				((Banner) viewToLoad.findViewById(R.id.bigbanner)).setAdapter(adapter);
				IndicatorView indicatorView = ((Banner) viewToLoad.findViewById(R.id.bigbanner)).getIndicatorView();
				if (indicatorView != null) {
					indicatorView.setFocusColor(getResources().getColor(R.color.banner_focus_color));
					indicatorView.setUnfocusColor(getResources().getColor(R.color.banner_unfocus_color));
				}
			}
		}
		bannerBigPic.show();
	}

	/**
	 * On success the locally stored cart count is raised by num (stored 3, num 2, new count 5),
	 * saved and shown on the badge. A failure toasts the server message, and an error toasts a
	 * generic message.
	 */
	private void addCart(String skuUid, final int num) {

		MKItemCenter.addCart(skuUid, num, new MKBusinessListener() {
			@Override
			public void onSuccess(MKBaseObject baseObject) {
				UIUtil.toast(DetailActivity.this, "加入购物车成功");

				int count = DataUtil.getCartNum(DetailActivity.this);
				count += num;
				DataUtil.setCartNum(DetailActivity.this, count);

				TextView cart_num = (TextView) findViewById(R.id.cart_num);
				cart_num.setVisibility(View.VISIBLE);
				cart_num.setText(String.valueOf(count));
				detailSkuSelect();
			}

			@Override
			public void onFail(MKBaseObject baseObject) {
				UIUtil.toast(DetailActivity.this, baseObject.getMsg());
			}

			@Override
			public void onError() {
				UIUtil.toast(DetailActivity.this, "加入购物车失败");
			}
		});
	}

	/**
	 * Builds a one-item order for CartOrderActivity with source_type 2 and does nothing while
	 * mkItem is null. The specification reads "name:value", e.g. spec name Color and value Red
	 * give "Color:Red". The image is the first banner image, and the store name is null when there
	 * is no store.
	 */
	private void buy(String skuUid, final int num) {
		if (mkItem != null) {
			ArrayList<MKCartGoodsModel> list = new ArrayList<MKCartGoodsModel>();
			MKCartGoodsModel model = new MKCartGoodsModel();
			model.setPrice(mkItem.getGoods().getPrice());
			model.setQuantity(String.valueOf(num));
			model.setSpec_id(skuUid);
			if (!TextUtils.isEmpty(mkItem.getGoods().getSpec_name_1())) {
				model.setSpecification(getSkuKey() + ":" + specsModel.getSpec_1());
			}
			if (mkItem.getGoods().get_images() != null && mkItem.getGoods().get_images().length > 0) {
				model.setGoods_image(mkItem.getGoods().get_images()[0].getImage_url());
			}
			model.setStore_name(mkItem.getStore() == null ? null : mkItem.getStore().getStore_name());
			model.setStore_id(mkItem.getGoods().getStore_id());
			model.setGoods_name(mkItem.getGoods().getGoods_name());
			model.setGoods_id(mkItem.getGoods().getGoods_id());
			list.add(model);
			if (list.size() > 0) {
				Intent intent = new Intent(this, CartOrderActivity.class);
				intent.putExtra("cart_items", list);
				intent.putExtra("source_type", 2);
				startActivity(intent);
			}
		}
	}

	/**
	 * Runs detailSkuSelect on every resume, so selectProperty is emptied each time the screen
	 * returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		detailSkuSelect();
	}

	/**
	 * A null spec falls back to the goods' default spec id. The fields are written before the
	 * login check, so the replay in onEventMainThread sees them. Add-cart and buy require login;
	 * otherwise LoginActivity starts with a context tag that onEventMainThread matches.
	 */
	@Override
	public void getSkuUid(SpecsModel specsModel, int num, int action) {

		if (specsModel != null) {
			this.specsModel = specsModel;
			skuUid = specsModel.getSpec_id();
		} else {
			skuUid = mkItem.getGoods().getDefault_spec();
		}

		goodNum = num;
		switch (action) {
		case ADD_CART_ACTION:
			// add cart
			if (specsModel != null) {
				((TextView) findViewById(R.id.sku_attr_select)).setText("已选择  ”" + specsModel.getSpec_1() + "”");
			}
			if (!MKUserCenter.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("loginContext", "detail-addcart");
				startActivity(intent);
				return;
			}
			addCart(skuUid, goodNum);

			break;
		case NOW_BUY_ACTION:
			if (!MKUserCenter.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("loginContext", "detail-buy");
				startActivity(intent);
				return;
			}
			buy(skuUid, goodNum);
			break;
		case ITEM_SELECT_ACTION:
			detailSkuSelect();
			break;
		case ITEM_SELECT_SHOW:
			detailSkuSelect();
			break;

		default:
			break;
		}

	}

	private void detailSkuSelect() {
		selectProperty.clear();

	}

	/**
	 * Dispatches on the loginContext tag that was passed to LoginActivity. Add-cart and buy are
	 * repeated with the stored skuUid and goodNum, "detail-collect" runs collectHandle, and
	 * "shopcart" opens the cart tab; any other tag is ignored.
	 */
	public void onEventMainThread(LoginEvent event) {
		if ("detail-addcart".equals(event.loginContext)) {
			skuAction = ADD_CART_ACTION;
			addCart(skuUid, goodNum);
		} else if ("detail-buy".equals(event.loginContext)) {
			skuAction = NOW_BUY_ACTION;
			buy(skuUid, goodNum);
		} else if (TextUtils.equals("detail-collect", event.loginContext)) {
			collectHandle();
		} else if (TextUtils.equals("shopcart", event.loginContext)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("tag", ShopCartFragment.TAG);
			startActivity(intent);
		}
	}

	/**
	 * Add-cart, brand, more and collect do nothing until mkItem has been loaded.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.buy:
			skuAction = NOW_BUY_ACTION;
			showSkuFragment(skuAction);
			break;
		case R.id.addcart:
			if (mkItem != null) {
				skuAction = ADD_CART_ACTION;
				showSkuFragment(skuAction);
			}
			break;
		case R.id.rl_goto_cart:
			if (!MKUserCenter.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("loginContext", "shopcart");
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("tag", ShopCartFragment.TAG);
				startActivity(intent);
			}

			break;
		case R.id.sku_attr_layout:
			skuAction = ITEM_SELECT_ACTION;
			showSkuFragment(skuAction);
			break;
		case R.id.brand_layout:
			if (mkItem != null) {
				Intent intent = new Intent(this, GoodsListActivity.class);
				intent.putExtra("brand_id", mkItem.getGoods().getBrand_id());
				intent.putExtra("title", mkItem.getGoods().getBrand());
				startActivity(intent);
			}
			break;
		// The two tab cases mirror each other: each one highlights its label and underline, shows
		// its own WebView layout and hides the other and the parameter layout.
		case R.id.item_desc:
			mItemComment.setTextColor(getResources().getColor(R.color.default_black));
			mItemDesc.setTextColor(getResources().getColor(R.color.pub_color));
			findViewById(R.id.item_desc_webview_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.item_param_layout).setVisibility(View.GONE);
			findViewById(R.id.item_comment_webview_layout).setVisibility(View.GONE);
			findViewById(R.id.item_desc_selected_line).setVisibility(View.VISIBLE);
			findViewById(R.id.item_comment_selected_line).setVisibility(View.INVISIBLE);
			break;
		case R.id.item_comment:
			mItemComment.setTextColor(getResources().getColor(R.color.pub_color));
			mItemDesc.setTextColor(getResources().getColor(R.color.default_black));
			findViewById(R.id.item_desc_webview_layout).setVisibility(View.GONE);
			findViewById(R.id.item_param_layout).setVisibility(View.GONE);
			findViewById(R.id.item_comment_webview_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.item_desc_selected_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.item_comment_selected_line).setVisibility(View.VISIBLE);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.more:
			if (mkItem != null) {
				// The shared link is built from the host string resource and the uid; a missing
				// first image is passed as an empty string.
				String targetUrl = "http://" + getResources().getString(R.string.host) + "?app=goods&id=" + mItemUid;
				String title = mkItem.getGoods().getGoods_name();
				String pic = null;
				if (mkItem.getGoods().get_images() != null && mkItem.getGoods().get_images().length > 0) {
					pic = mkItem.getGoods().get_images()[0].getImage_url();
				}
				String content = mkItem.getGoods().getGoods_name();
				showMoreDialogWithShare(title, content, targetUrl, pic == null ? "" : pic, null);
			}
			break;
		case R.id.collect:

			// When the user is not logged in, login starts with the "detail-collect" tag, and
			// onEventMainThread then calls collectHandle.
			if (mkItem != null) {
				if (!MKUserCenter.isLogin()) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("loginContext", "detail-collect");
					startActivity(intent);
					return;
				}
				collectHandle();
			}
			break;
		// Tapping the dim layer clears the selection and closes the spec panel.
		case R.id.detail_background:
			detailSkuSelect();
			hideSkuFragment();
			break;
		case R.id.detail_no_good_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Disables the collect icon when its tag equals "collected"; mCollect and its tag must be
	 * non-null here.
	 */
	private void collectHandle() {

		showLoading(false);
		if (mCollect.getTag().equals("collected")) {
			mCollect.setClickable(false);
		}
	}

	/**
	 * Shows the dim layer and adds a new SkuFragment under the tag "sku" on each call, sliding in
	 * from the bottom. commitAllowingStateLoss lets the commit run after the state has been saved,
	 * at the cost of the change being lost if that state is restored.
	 */
	private void showSkuFragment(int action) {
		findViewById(R.id.detail_background).setVisibility(View.VISIBLE);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
		skuFragment = SkuFragment.getInstance(action);
		skuFragment.setSkuListener(this);
		fragmentTransaction.add(R.id.detail_sku_fragment, skuFragment, "sku").commitAllowingStateLoss();
	}

	/**
	 * Acts only while the panel is visible; it hides the dim layer and removes the fragment with
	 * the same slide animations.
	 */
	private void hideSkuFragment() {
		if (skuFragment != null && skuFragment.isVisible()) {
			findViewById(R.id.detail_background).setVisibility(View.GONE);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			fragmentTransaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
			fragmentTransaction.remove(skuFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Back with the panel open closes the panel and consumes the key. Otherwise the activity
	 * finishes and the key still goes to the super implementation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (skuFragment != null && skuFragment.isVisible()) {
				detailSkuSelect();
				hideSkuFragment();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the first spec name; mkItem must already be set.
	 */
	private String getSkuKey() {
		return mkItem.getGoods().getSpec_name_1();
	}

	private MKItemSku getItemSku(ArrayList<MKItemSkuProperty> pList) {
		return null;
	}
}
