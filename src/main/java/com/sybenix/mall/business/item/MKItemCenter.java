/*
 * Wraps the item-related calls of the shop API: item detail, paged item search, adding and
 * removing favourites, adding to the cart, posting a comment and paging comments. Each method
 * checks its inputs, copies the common parameters into a fresh map, adds its own fields, and sends
 * a GET or POST through the shared MKNetworkWrap instance. The favourite, comment and comment-list
 * calls also add an api_sign. On reply the JSON is parsed into the matching response model, and
 * its code decides between the listener's onSuccess and onFail. A transport error goes to onError.
 * No state is kept between calls.
 */
package com.sybenix.mall.business.item;

import android.text.TextUtils;

import com.sybenix.mall.Utils.ApiUtils;
import com.sybenix.mall.business.base.MKBaseResponse;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.base.MKResponseCode;
import com.sybenix.mall.business.item.comment.MKCommentListResponse;
import com.sybenix.mall.business.item.comment.MKCommentResponse;
import com.sybenix.mall.business.item.get.MKItemListResponse;
import com.sybenix.mall.business.item.get.MKItemResponse;
import com.sybenix.mall.business.wrap.MKNetworkWrap;
import com.sybenix.mall.foundation.network.MKNetwork;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MKItemCenter {

    /**
     * 获取商品详情
     * @param item_uid
     * @param mkBusinessListener
     */
    public static void getItem(String item_uid , final MKBusinessListener mkBusinessListener) {
        // An empty item id or a missing listener makes this a silent no-op. The id is sent under
        // the key goods_id.
        if (!TextUtils.isEmpty(item_uid) && mkBusinessListener != null) {
            HashMap<String, String> params = new HashMap<>();
            params.putAll(ApiUtils.getCommonParams());
            params.put("goods_id",item_uid);
            MKNetworkWrap.getInstance().get("http://shop.example/jk/index.php?app=goods&act=getGoodsDetail", params, new MKNetwork.NetworkListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The reply is turned back into its string form so the generic parseModel can
                    // build the typed MKItemResponse.
                    MKItemResponse mkResponse = MKItemResponse.parseModel(response.toString(), MKItemResponse.class);
                    if (MKResponseCode.SUCCESS.equals(mkResponse.getCode())) {
                        mkBusinessListener.onSuccess(mkResponse);
                    } else {
                        mkBusinessListener.onFail(mkResponse);
                    }
                }

                @Override
                public void onError() {
                    mkBusinessListener.onError();
                }
            });
        }
    }

    /**
     * 获取商品列表
     *
     * @param mkBusinessListener
     */
    public static void getItemList(String category_id, String brand_id, String keyword, String order_by, String asc, long offset, int count, final MKBusinessListener mkBusinessListener) {
        // Only the listener is required here, and every filter may be absent.
        if (mkBusinessListener != null) {
            HashMap<String, String> params = new HashMap<>();
            params.putAll(ApiUtils.getCommonParams());
            // Category, brand and keyword are added only when non-empty, so an absent filter sends
            // no key at all rather than a blank value.
            if (!TextUtils.isEmpty(category_id)) {
                params.put("cate_id", category_id);
            }
            if (!TextUtils.isEmpty(brand_id)) {
                params.put("brand_id", brand_id);
            }
            if (!TextUtils.isEmpty(keyword)) {
                params.put("keyword", keyword);
            }
            // Sort field and direction are put unconditionally, so they reach the map even when
            // null or empty.
            params.put("order_by", order_by);
            params.put("asc", asc);
            // Paging values go out as decimal strings, so offset 40 with count 20 becomes "40" and
            // "20". Unlike commentList, no range check is made on them.
            params.put("offset", String.valueOf(offset));
            params.put("count", String.valueOf(count));
            MKNetworkWrap.getInstance().get("http://shop.example/jk/index.php?app=goods&act=getGoodsList", params, new MKNetwork.NetworkListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    MKItemListResponse mkResponse = MKItemListResponse.parseModel(response.toString(), MKItemListResponse.class);
                    // Success needs both the success code and at least one item, so a reply with
                    // the success code but an empty item list is reported through onFail.
                    if (MKResponseCode.SUCCESS.equals(mkResponse.getCode()) && mkResponse.getData().getItem_list().length > 0) {
                        mkBusinessListener.onSuccess(mkResponse);
                    } else {
                        mkBusinessListener.onFail(mkResponse);
                    }
                }

                @Override
                public void onError() {
                    mkBusinessListener.onError();
                }
            });
        }
    }

    /**
     * 添加收藏
     *
     * @param item_uid_list
     * @param mkBusinessListener
     */
    public static void addCollect(String[] item_uid_list, final MKBusinessListener mkBusinessListener) {
        // A null or empty id array, or no listener, skips the request entirely.
        if (item_uid_list != null && item_uid_list.length > 0 && mkBusinessListener != null) {
            // The ids are packed into one JSON array string, so the ids a1 and b2 are sent as
            // ["a1","b2"] in a single item_uid_list value.
            JSONArray jsonArray = new JSONArray();
            for (String item_uid : item_uid_list) {
                jsonArray.put(item_uid);
            }
            HashMap<String, String> params = new HashMap<>();
            params.putAll(ApiUtils.getCommonParams());
            params.put("item_uid_list", jsonArray.toString());
            // The sign is taken after the list is in the map, so getApiSign sees the packed item
            // ids.
            params.put("api_sign", ApiUtils.getApiSign(params));
            // The reply is parsed as a plain MKBaseResponse, so the listener gets only the base
            // fields and code.
            MKNetworkWrap.getInstance().post("http://shop.example/jk/index.php?", params, new MKNetwork.NetworkListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    MKBaseResponse mkResponse = MKBaseResponse.parseModel(response.toString(), MKBaseResponse.class);
                    if (MKResponseCode.SUCCESS.equals(mkResponse.getCode())) {
                        mkBusinessListener.onSuccess(mkResponse);
                    } else {
                        mkBusinessListener.onFail(mkResponse);
                    }
                }

                @Override
                public void onError() {
                    mkBusinessListener.onError();
                }
            });
        }
    }

    /**
     * 取消收藏
     *
     * @param item_uid_list
     * @param mkBusinessListener
     */
    public static void deleteCollect(String[] item_uid_list, final MKBusinessListener mkBusinessListener) {
        // Uses the same input rules and packing as addCollect: nothing happens for a null or empty
        // array or a missing listener, and the ids travel as one JSON array string.
        if (item_uid_list != null && item_uid_list.length > 0 && mkBusinessListener != null) {
            JSONArray jsonArray = new JSONArray();
            for (String item_uid : item_uid_list) {
                jsonArray.put(item_uid);
            }
            HashMap<String, String> params = new HashMap<>();
            params.putAll(ApiUtils.getCommonParams());
            params.put("item_uid_list", jsonArray.toString());
            // The sign covers the common parameters and the packed id list.
            params.put("api_sign", ApiUtils.getApiSign(params));
            MKNetworkWrap.getInstance().post("http://shop.example/jk/index.php?", params, new MKNetwork.NetworkListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    MKBaseResponse mkResponse = MKBaseResponse.parseModel(response.toString(), MKBaseResponse.class);
                    if (MKResponseCode.SUCCESS.equals(mkResponse.getCode())) {
                        mkBusinessListener.onSuccess(mkResponse);
                    } else {
                        mkBusinessListener.onFail(mkResponse);
                    }
                }

                @Override
                public void onError() {
                    mkBusinessListener.onError();
                }
            });
        }
    }

    /**
     * 添加购物车
     *
     * @param sku_uid
     * @param number
     * @param mkBusinessListener
     */
    public static void addCart(String sku_uid , int number , final MKBusinessListener mkBusinessListener) {
        // Requires a non-empty sku id, which is sent as spec_id. The number is not checked, so
        // zero or a negative value is sent as given.
        if (!TextUtils.isEmpty(sku_uid) && mkBusinessListener != null) {
            HashMap<String, String> params = new HashMap<>();
            params.putAll(ApiUtils.getCommonParams());
            if (sku_uid != null && !TextUtils.isEmpty(sku_uid)) {
                params.put("spec_id",sku_uid);
            }
            // Quantity is sent as its decimal text, so 3 becomes "3".
            params.put("quantity", String.valueOf(number));
            MKNetworkWrap.getInstance().get("http://shop.example/jk/index.php?app=user&act=addToCart", params, new MKNetwork.NetworkListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    MKBaseResponse mkResponse = MKBaseResponse.parseModel(response.toString(), MKBaseResponse.class);
                    if (MKResponseCode.SUCCESS.equals(mkResponse.getCode())) {
                        mkBusinessListener.onSuccess(mkResponse);
                    } else {
                        mkBusinessListener.onFail(mkResponse);
                    }
                }

                @Override
                public void onError() {
                    mkBusinessListener.onError();
                }
            });
        }
    }

    /**
     * 添加商品评论
     *
     * @param item_uid
     * @param order_uid
     * @param title
     * @param content
     * @param mkBusinessListener
     */
    public static void addComment(String item_uid, String order_uid, String title, String content, final MKBusinessListener mkBusinessListener) {
        // All four text fields must be non-empty, so a blank title or content drops the call with
        // no callback.
        if (!TextUtils.isEmpty(item_uid) && !TextUtils.isEmpty(order_uid) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && mkBusinessListener != null) {
            HashMap<String, String> params = new HashMap<>();
            params.putAll(ApiUtils.getCommonParams());
            params.put("item_uid",item_uid);
            params.put("order_uid",order_uid);
            params.put("title",title);
            params.put("content",content);
            // The sign is taken last, after item, order, title and content, so the posted text is
            // part of what getApiSign receives.
            params.put("api_sign",ApiUtils.getApiSign(params));
            MKNetworkWrap.getInstance().post("http://shop.example/jk/index.php?", params, new MKNetwork.NetworkListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Comment replies are parsed as MKCommentResponse rather than the base type.
                    MKCommentResponse mkResponse = MKCommentResponse.parseModel(response.toString(), MKCommentResponse.class);
                    if (MKResponseCode.SUCCESS.equals(mkResponse.getCode())) {
                        mkBusinessListener.onSuccess(mkResponse);
                    } else {
                        mkBusinessListener.onFail(mkResponse);
                    }
                }

                @Override
                public void onError() {
                    mkBusinessListener.onError();
                }
            });
        }
    }

    /**
     * 评论列表
     *
     * @param item_uid
     * @param offset
     * @param count
     * @param mkBusinessListener
     */
    public static void commentList(String item_uid, long offset, int count, final MKBusinessListener mkBusinessListener) {
        // Paging is checked here: offset must be zero or more and count at least one, so a call
        // with count 0 sends nothing and calls no listener method.
        if (!TextUtils.isEmpty(item_uid) && offset >= 0 && count > 0 && mkBusinessListener != null) {
            HashMap<String, String> params = new HashMap<>();
            params.putAll(ApiUtils.getCommonParams());
            params.put("item_uid", item_uid);
            params.put("offset", String.valueOf(offset));
            params.put("count", String.valueOf(count));
            params.put("api_sign", ApiUtils.getApiSign(params));
            MKNetworkWrap.getInstance().get("http://shop.example/jk/index.php?", params, new MKNetwork.NetworkListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Any reply with the success code goes to onSuccess even if it holds no
                    // comments, unlike getItemList, which reports an empty page through onFail.
                    MKCommentListResponse mkResponse = MKCommentListResponse.parseModel(response.toString(), MKCommentListResponse.class);
                    if (MKResponseCode.SUCCESS.equals(mkResponse.getCode())) {
                        mkBusinessListener.onSuccess(mkResponse);
                    } else {
                        mkBusinessListener.onFail(mkResponse);
                    }
                }

                // Transport failures carry no response object, so the listener receives a bare
                // onError.
                @Override
                public void onError() {
                    mkBusinessListener.onError();
                }
            });
        }
    }
}
