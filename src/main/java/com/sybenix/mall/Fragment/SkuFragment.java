/*
 * Shows a bottom sheet where the user picks one spec of the goods held by the hosting
 * DetailActivity and a quantity, then reports the choice. onActivityCreated runs initView, which
 * fills title, image and prices and builds one row of spec chips. Chip clicks mark a chip by its
 * text color and copy that spec's stock into the goods' total stock, which then caps the plus
 * button. The buy, cart and confirm buttons run skuSelect, which finds the colored chip, passes
 * spec, quantity and action code to the SkuListener and removes the fragment tagged "sku".
 */
package com.sybenix.mall.Fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenix.mall.Activity.DetailActivity;
import com.sybenix.mall.Base.BaseFragment;
import com.sybenix.mall.Model.GoodsDetailModel;
import com.sybenix.mall.Model.SpecsModel;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.NumberUtil;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.item.get.MKItemSku;
import com.sybenix.mall.business.item.get.MKItemSkuProperty;
import com.sybenix.mall.foundation.network.MKImage;
import com.mockuai.uikit.component.BrickLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SkuFragment extends BaseFragment implements View.OnClickListener {
    private GoodsDetailModel item;
    private LinearLayout attrLayout;
    private TextView numberText;
    private ArrayList<MKItemSkuProperty> selectProperty = new ArrayList<>();    //当前选择的属性列表
    private Set<String> attrSet = new HashSet<String>();    //所有属性集合
    private Set<String> selectSet = new HashSet<String>();  //已选择的属性集合
    public SkuListener skuListener;
    /**
     * Action code as in skuSelect's doc; starts from the "action" argument in initView, then the
     * buy, cart and close buttons overwrite it.
     */
    private int action = 0;

    /**
     * Keeps the action in the arguments Bundle so it survives re-creation of the fragment;
     * initView reads it back.
     */
    public static SkuFragment getInstance(int action) {
        SkuFragment fragment = new SkuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("action", action);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the sheet's views are later found through
        // getActivity().findViewById rather than through this returned view.
        return inflater.inflate(R.layout.fragment_sku, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because the activity-level findViewById calls only
        // find the sheet's views once they are attached to the activity.
        initView();
    }

    public void setSkuListener(SkuListener skuListener) {
        this.skuListener = skuListener;
    }

    private void initView() {
        // Requires the host to be a DetailActivity; when its mkItem is null, only the layout
        // switch and click wiring below take effect.
        item = ((DetailActivity) getActivity()).mkItem;
        action = getArguments().getInt("action");
        attrLayout = (LinearLayout) getActivity().findViewById(R.id.sku_item_attr);
        numberText = (TextView) getActivity().findViewById(R.id.sku_number);
        // Action 2 hides sku_bottom_layout and shows sku_buy_bottom_layout; any other value does
        // the reverse.
        if (action == 2) {
            getActivity().findViewById(R.id.sku_bottom_layout).setVisibility(View.GONE);
            getActivity().findViewById(R.id.sku_buy_bottom_layout).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.sku_bottom_layout).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.sku_buy_bottom_layout).setVisibility(View.GONE);
        }

        getActivity().findViewById(R.id.sku_close).setOnClickListener(this);
        getActivity().findViewById(R.id.sku_minus).setOnClickListener(this);
        getActivity().findViewById(R.id.sku_plus).setOnClickListener(this);
        getActivity().findViewById(R.id.sku_confirm).setOnClickListener(this);
        getActivity().findViewById(R.id.sku_root).setOnClickListener(this);
        // Listeners are set before the state check below, because setOnClickListener makes a view
        // clickable again; reversing the order would undo setClickable(false).
        getActivity().findViewById(R.id.sku_add_cart).setOnClickListener(this);
        getActivity().findViewById(R.id.sku_now_buy).setOnClickListener(this);

        if (item != null) {
            if (item.getGoods().get_images() != null && item.getGoods().get_images().length > 0) {
                MKImage.getInstance().getImage(item.getGoods().get_images()[0].getImage_url(), (ImageView) getActivity().findViewById(R.id.sku_pic));
            }
            ((TextView) (getActivity().findViewById(R.id.sku_title))).setText(item.getGoods().getGoods_name());
            // The minus button starts disabled whenever the layout's initial quantity text is 1 or
            // less.
            if (NumberUtil.strToInt(numberText.getText().toString()) <= 1) {
                getActivity().findViewById(R.id.sku_minus).setBackgroundResource(R.drawable.sku_minus_disable);
                getActivity().findViewById(R.id.sku_minus).setEnabled(false);
            } else {
                getActivity().findViewById(R.id.sku_minus).setBackgroundResource(R.drawable.sku_minus_enable);
                getActivity().findViewById(R.id.sku_minus).setEnabled(true);
            }
            List<MKItemSkuProperty> attrs = new ArrayList<>();
            List<MKItemSkuProperty> items = new ArrayList<>();
            List<String> selects = new ArrayList<>();
            ((TextView) (getActivity().findViewById(R.id.sku_price))).setText(item.getGoods().getPrice());
            ((TextView) (getActivity().findViewById(R.id.sku_origin_price))).setText("￥" + Math.round(Double.parseDouble(item.getGoods().getRef_price())));
            ((TextView) (getActivity().findViewById(R.id.sku_origin_price))).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Integer.valueOf unboxes for the comparison; state 1 (on shelf) enables both buttons,
            // any other state grays them out and makes them unclickable.
            if(Integer.valueOf(item.getGoods().getState())==1){//1：上架
                getActivity().findViewById(R.id.sku_add_cart).setBackgroundResource(R.drawable.shape_border_red);
                getActivity().findViewById(R.id.sku_add_cart).setClickable(true);
                ((TextView) getActivity().findViewById(R.id.sku_add_cart)).setTextColor(getResources().getColor(R.color.pub_color));
                getActivity().findViewById(R.id.sku_now_buy).setBackgroundResource(R.drawable.shape_ring_full_red);
                getActivity().findViewById(R.id.sku_now_buy).setClickable(true);
            }else {
                getActivity().findViewById(R.id.sku_add_cart).setBackgroundResource(R.drawable.shape_full_gray);
                getActivity().findViewById(R.id.sku_add_cart).setClickable(false);
                ((TextView) getActivity().findViewById(R.id.sku_add_cart)).setTextColor(Color.WHITE);
                getActivity().findViewById(R.id.sku_now_buy).setBackgroundResource(R.drawable.shape_full_gray);
                getActivity().findViewById(R.id.sku_now_buy).setClickable(false);
            }
            // Only one row is built, from spec_name_1 and each spec's getSpec_1 value.
            if (item.getGoods().get_specs() != null && item.getGoods().get_specs().length > 0) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.sku_item, null);
                BrickLayout brickLayout = (BrickLayout) view.findViewById(R.id.sku_item_layout);
                if (!TextUtils.isEmpty(item.getGoods().getSpec_name_1())) {
                    // The tag is set twice; the second call wins, so the row's tag is the spec
                    // name without the colon that the label shows.
                    brickLayout.setTag(item.getGoods().getSpec_name_1() + ":");
                    ((TextView) view.findViewById(R.id.sku_item_name)).setText(item.getGoods().getSpec_name_1() + ":");
                    brickLayout.setTag(item.getGoods().getSpec_name_1());
                } else {
                    // Without a spec name the label keeps its layout text and the tag is empty.
                    brickLayout.setTag("");
                }
                for (int i = 0; i < item.getGoods().get_specs().length; i++) {
                    SpecsModel specsModel = item.getGoods().get_specs()[i];
                    String name = specsModel.getSpec_1();
                    TextView sku_item = (TextView) getActivity().getLayoutInflater().inflate(R.layout.sku_item_attr, null);
                    // The tag is the index into get_specs(); onClick reads it back to know which
                    // spec and which chip position were chosen.
                    sku_item.setTag(i);
                    sku_item.setOnClickListener(this);
                    sku_item.setText(name);
                    // Gray text with a black border marks an unselected chip; skuSelect tells
                    // selection apart purely by text color.
                    sku_item.setTextColor(getResources().getColor(R.color.default_gray_6));
                    sku_item.setBackgroundResource(R.drawable.shape_sku_black);
                    brickLayout.addView(sku_item);
                }
                // This row must stay attrLayout's first child with the BrickLayout as the row's
                // second child, since skuSelect navigates to it by those positions.
                attrLayout.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Spec chips match none of the cases and fall through to the default branch.
        switch (v.getId()) {
            case R.id.sku_now_buy:  //立即购买
                // After a chip click the total stock holds that spec's stock, so a sold-out spec
                // is refused here.
                if (Integer.parseInt(item.getGoods().get_specsTotalStock()) > 0) {
                    // Records which button was used so the listener receives 1 for buy now and 0
                    // for add to cart.
                    action = 1;
                    skuSelect(action);
                } else {
                    UIUtil.toast(getActivity(), "库存不足");
                }
                break;
            case R.id.sku_add_cart:  //加入购物车
                if (Integer.parseInt(item.getGoods().get_specsTotalStock()) > 0) {
                    action = 0;
                    skuSelect(action);
                } else {
                    UIUtil.toast(getActivity(), "库存不足");
                }
                break;
            case R.id.sku_confirm:  //不显示"加入购物车&立即购买" 只有一个按钮
                if (Integer.parseInt(item.getGoods().get_specsTotalStock()) > 0) {
                    // Uses the action kept from the arguments or from the last buy or cart click.
                    skuSelect(action);
                } else {
                    UIUtil.toast(getActivity(), "库存不足");
                }
                break;
            case R.id.sku_plus:
                // Caps the quantity at the stock, e.g. stock "3" and quantity 3 shows the
                // max-stock toast instead of incrementing.
                if (NumberUtil.strToInt(numberText.getText().toString()) < NumberUtil.strToInt(item.getGoods().get_specsTotalStock())) {
                    numberText.setText(String.valueOf(NumberUtil.strToInt(numberText.getText().toString()) + 1));
                    // The minus state is re-derived from the new value, so it becomes enabled once
                    // the quantity passes 1.
                    if (NumberUtil.strToInt(numberText.getText().toString()) <= 1) {
                        getActivity().findViewById(R.id.sku_minus).setBackgroundResource(R.drawable.sku_minus_disable);
                        getActivity().findViewById(R.id.sku_minus).setEnabled(false);
                    } else {
                        getActivity().findViewById(R.id.sku_minus).setBackgroundResource(R.drawable.sku_minus_enable);
                        getActivity().findViewById(R.id.sku_minus).setEnabled(true);
                    }
                } else {
                    UIUtil.toast(getActivity(), "最大库存了");
                }
                break;
            case R.id.sku_minus:
                // The quantity never drops below 1 through this button.
                if (NumberUtil.strToInt(numberText.getText().toString()) > 1) {
                    getActivity().findViewById(R.id.sku_minus).setBackgroundResource(R.drawable.sku_minus_enable);
                    getActivity().findViewById(R.id.sku_minus).setEnabled(true);
                    numberText.setText(String.valueOf(NumberUtil.strToInt(numberText.getText().toString()) - 1));
                    if (NumberUtil.strToInt(numberText.getText().toString()) <= 1) {
                        getActivity().findViewById(R.id.sku_minus).setBackgroundResource(R.drawable.sku_minus_disable);
                        getActivity().findViewById(R.id.sku_minus).setEnabled(false);
                    } else {
                        getActivity().findViewById(R.id.sku_minus).setBackgroundResource(R.drawable.sku_minus_enable);
                        getActivity().findViewById(R.id.sku_minus).setEnabled(true);
                    }
                }
                break;
            case R.id.sku_close:
                action = 3;
                // Reports a null spec with action 3; this call has no null check, so a listener
                // must be set before the sheet can be closed.
                skuListener.getSkuUid(null, NumberUtil.strToInt(numberText.getText().toString()), action);
                hideSkuFragment();
                break;
            case R.id.sku_root:  // taken here so a tap on the sheet does not reach the dim layer behind it
                break;
            default:
                // The quantity resets to 1 because the cap changes to the new spec's stock, e.g.
                // quantity 5 under a spec with stock 10 would exceed a newly chosen spec with
                // stock 2.
                numberText.setText("1");
                getActivity().findViewById(R.id.sku_minus).setBackgroundResource(R.drawable.sku_minus_disable);
                getActivity().findViewById(R.id.sku_minus).setEnabled(false);
                // The chip's parent is the BrickLayout that initView filled.
                BrickLayout brickLayout = (BrickLayout) v.getParent();
                int count = brickLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    // Child i and get_specs()[i] correspond because initView adds one chip per
                    // spec in array order.
                    SpecsModel specsModel = item.getGoods().get_specs()[i];
                    if (i == Integer.parseInt(v.getTag().toString())) {
                        // the selected spec's stock becomes the limit for the quantity
                        item.getGoods().set_specsTotalStock(specsModel.getStock());
                        TextView tv = (TextView) brickLayout.getChildAt(i);
                        tv.setTextColor(getResources().getColor(R.color.pub_color));
                        tv.setBackgroundResource(R.drawable.shape_sku_red);
                    } else {
                        TextView tv = (TextView) brickLayout.getChildAt(i);
                        tv.setTextColor(getResources().getColor(R.color.default_gray_6));
                        tv.setBackgroundResource(R.drawable.shape_sku_black);
                    }
                }
                break;
        }
    }

    /**
     * action 购买行为(0:加入购物车;1:立即购买;2:选规格;3:关闭sku)
     *
     * @param action
     */
    private void skuSelect(int action) {
        // Stays null when the goods have no specs, so the listener then receives a null spec.
        SpecsModel selectedSpec = null;
        if (item.getGoods().get_specs() != null && item.getGoods().get_specs().length > 0) {
            // Reaches the chip row through its fixed position set up in initView.
            BrickLayout brickLayout = (BrickLayout) ((LinearLayout) attrLayout.getChildAt(0)).getChildAt(1);
            int count = brickLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView tv = (TextView) brickLayout.getChildAt(i);
                // The chip colored pub_color by onClick's default branch is the selected one; at
                // most one chip carries that color.
                if (tv.getCurrentTextColor() == getResources().getColor(R.color.pub_color)) {
                    selectedSpec = item.getGoods().get_specs()[i];
                }
            }

            // With specs present but none chosen, a toast names the spec and the sheet stays open.
            if (selectedSpec == null) {
                UIUtil.toast(getActivity(), "请选择" + item.getGoods().getSpec_name_1());
                return;
            }
        }
        // Without a listener the sheet still closes but nothing is reported.
        if (skuListener != null)
            skuListener.getSkuUid(selectedSpec, Integer.parseInt(numberText.getText().toString()), action);
        hideSkuFragment();
    }

    /**
     * Receives the chosen spec (null on close or when there are no specs), the quantity and the
     * action code.
     */
    public interface SkuListener {
        public void getSkuUid(SpecsModel specsModel, int num, int action);
    }

    /**
     * Returns true only if pList has as many entries as the sku's property list, every entry
     * matches a property of the sku by name and value, and the sku's stock is above 0. E.g. size
     * and color both matching with stock 4 gives true; with stock 0 nothing matches and it gives
     * false. Two empty lists give true.
     */
    private boolean isSkuHaveGood(ArrayList<MKItemSkuProperty> pList, MKItemSku itemSku) {
        boolean ret = false;
        if (pList.size() == itemSku.getSku_property_list().length) {
            int len = pList.size();
            boolean[] result = new boolean[len];
            for (int i = 0; i < len; i++) {
                MKItemSkuProperty property = pList.get(i);
                for (int j = 0; j < len; j++)
                    if (TextUtils.equals(property.getName(), itemSku.getSku_property_list()[j].getName())
                            && TextUtils.equals(property.getValue(), itemSku.getSku_property_list()[j].getValue())
                            && itemSku.getStock_num() > 0) {

                        result[i] = true;
                    }
            }
            for (boolean b : result)
                if (!b) {
                    return ret;
                }
            ret = true;
        }
        return ret;
    }

    private MKItemSku getItemSku(ArrayList<MKItemSkuProperty> pList) {
        return null;
    }

    private void hideSkuFragment() {
        ((DetailActivity) getActivity()).backFrameLayout.setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
        // The fragment must have been added with tag "sku" to be found; commitAllowingStateLoss
        // lets the removal proceed even after the activity's state has been saved.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).remove(getActivity().getSupportFragmentManager().findFragmentByTag("sku")).commitAllowingStateLoss();
    }
}
