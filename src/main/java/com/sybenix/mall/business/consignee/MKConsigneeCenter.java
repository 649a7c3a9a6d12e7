/*
 * Static request builders for the user's delivery address book: list, add, delete, edit and set
 * default. Each method copies the common API params into a fresh map, adds its own fields, and
 * sends the request through the shared MKNetworkWrap instance. The network callback parses the
 * JSON into a response model. A code equal to SUCCESS goes to onSuccess and any other code goes to
 * onFail, both with that model. A transport error goes to onError with no response. No state is
 * kept between calls.
 */
package com.sybenix.mall.business.consignee;

import android.text.TextUtils;

import com.sybenix.mall.Utils.ApiUtils;
import com.sybenix.mall.business.base.MKBaseResponse;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.base.MKResponseCode;
import com.sybenix.mall.business.wrap.MKNetworkWrap;
import com.sybenix.mall.foundation.network.MKNetwork;
import com.sybenix.mall.foundation.storage.MKStorage;

import java.util.HashMap;

import org.json.JSONObject;

public class MKConsigneeCenter {

	public static void getConsigneeList(final MKBusinessListener mkBusinessListener){
		HashMap<String, String> param = new HashMap<String, String>();
		// Common params go in first, so keys put afterwards replace any common entry of the same
		// name.
		param.putAll(ApiUtils.getCommonParams());
		// The token is read from MKStorage at call time, with null as the fallback when none is
		// stored.
		param.put("access_token", MKStorage.getStringValue("access_token", null));
		MKNetworkWrap.getInstance().get("http://mall.example/jk/index.php?app=user&act=getAddress", param, new MKNetwork.NetworkListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// The JSON is parsed into the typed list response, whose getData exposes the
				// ConsigneeList with the address array.
				MKConsigneeListResponse mkConsigneeListResponse = MKConsigneeListResponse.parseModel(jsonObject.toString(), MKConsigneeListResponse.class);
				if(MKResponseCode.SUCCESS.equals(mkConsigneeListResponse.getCode())){
					mkBusinessListener.onSuccess(mkConsigneeListResponse);
				}else{
					mkBusinessListener.onFail(mkConsigneeListResponse);
				}
			}
			@Override
			public void onError() {
				mkBusinessListener.onError();
			}
		});
	}
	
	/**
	 * Fields that are null or empty are left off the request rather than sent as empty strings, so
	 * the server only sees the values that were filled in.
	 */
	public static void addConsignee(MKConsignee mkConsignee, final MKBusinessListener mkBusinessListener){
		HashMap<String, String> param = new HashMap<String, String>();
		param.putAll(ApiUtils.getCommonParams());
		if(!TextUtils.isEmpty(mkConsignee.getConsignee_uid()))
			param.put("consignee_uid", mkConsignee.getConsignee_uid());
		if(!TextUtils.isEmpty(mkConsignee.getConsignee()))
			param.put("consignee", mkConsignee.getConsignee());
		if(!TextUtils.isEmpty(mkConsignee.getProvince_code()))
			param.put("province_code", mkConsignee.getProvince_code());
		if(!TextUtils.isEmpty(mkConsignee.getCity_code()))
			param.put("city_code", mkConsignee.getCity_code());
		if(!TextUtils.isEmpty(mkConsignee.getArea_code()))
			param.put("area_code", mkConsignee.getArea_code());
		if(!TextUtils.isEmpty(mkConsignee.getMobile()))
			param.put("mobile", mkConsignee.getMobile());
		if(!TextUtils.isEmpty(mkConsignee.getAddress()))
			param.put("address", mkConsignee.getAddress());
		// is_default skips the emptiness check, so it is sent as whatever value mkConsignee holds.
		param.put("is_default", mkConsignee.getIs_default());
		MKNetworkWrap.getInstance().post("http://mall.example/jk/index.php?app=user&act=addAddress", param, new MKNetwork.NetworkListener() {	
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Parsed as MKAddConsigneeResponse, so a successful reply's data holds the
				// consignee_uid from the server.
				MKAddConsigneeResponse mkAddConsigneeResponse = MKAddConsigneeResponse.parseModel(jsonObject.toString(), MKAddConsigneeResponse.class);
				if(MKResponseCode.SUCCESS.equals(mkAddConsigneeResponse.getCode())){
					mkBusinessListener.onSuccess(mkAddConsigneeResponse);
				}else{
					mkBusinessListener.onFail(mkAddConsigneeResponse);	
				}
			}
			@Override
			public void onError() {
				mkBusinessListener.onError();
			}
		});
	}
	
	/**
	 * Removes one or more addresses in a single request, for example ids {"3","7"} become
	 * consignee_uid=3,7.
	 */
	public static void deleteConsignee(String[] consignee_uids, final MKBusinessListener mkBusinessListener){
		HashMap<String, String> param = new HashMap<String, String>();
		param.putAll(ApiUtils.getCommonParams());
		// the ids are sent comma-separated
		param.put("consignee_uid", TextUtils.join(",", consignee_uids));
		MKNetworkWrap.getInstance().post("http://mall.example/jk/index.php?app=user&act=delAddress", param, new MKNetwork.NetworkListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Only the code is used here, so the base response type is enough and its getData
				// returns null.
				MKBaseResponse mkBaseResponse = MKBaseResponse.parseModel(jsonObject.toString(), MKBaseResponse.class);
				if(MKResponseCode.SUCCESS.equals(mkBaseResponse.getCode())){
					mkBusinessListener.onSuccess(mkBaseResponse);
				}else{
					mkBusinessListener.onFail(mkBaseResponse);	
				}
			}
			@Override
			public void onError() {
				mkBusinessListener.onError();
			}
		});
	}
	
	/**
	 * Edits the address named by consignee_uid, which, like most fields, is dropped when empty;
	 * unlike addConsignee, address is put without that check.
	 */
	public static void updateConsignee(MKConsignee mkConsignee, final MKBusinessListener mkBusinessListener){
		HashMap<String, String> param = new HashMap<String, String>();
		param.putAll(ApiUtils.getCommonParams());
		if(!TextUtils.isEmpty(mkConsignee.getConsignee_uid()))
			param.put("consignee_uid", mkConsignee.getConsignee_uid());
		if(!TextUtils.isEmpty(mkConsignee.getConsignee()))
			param.put("consignee", mkConsignee.getConsignee());
		if(!TextUtils.isEmpty(mkConsignee.getProvince_code()))
			param.put("province_code", mkConsignee.getProvince_code());
		if(!TextUtils.isEmpty(mkConsignee.getCity_code()))
			param.put("city_code", mkConsignee.getCity_code());
		if(!TextUtils.isEmpty(mkConsignee.getArea_code()))
			param.put("area_code", mkConsignee.getArea_code());
		if(!TextUtils.isEmpty(mkConsignee.getMobile()))
			param.put("mobile", mkConsignee.getMobile());
		param.put("address", mkConsignee.getAddress());
		param.put("is_default", mkConsignee.getIs_default());
		MKNetworkWrap.getInstance().post("http://mall.example/jk/index.php?app=user&act=editAddress", param, new MKNetwork.NetworkListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				MKBaseResponse mkBaseResponse = MKBaseResponse.parseModel(jsonObject.toString(), MKBaseResponse.class);
				if(MKResponseCode.SUCCESS.equals(mkBaseResponse.getCode())){
					mkBusinessListener.onSuccess(mkBaseResponse);
				}else{
					mkBusinessListener.onFail(mkBaseResponse);	
				}
			}
			@Override
			public void onError() {
				mkBusinessListener.onError();
			}
		});
	}
	
	/**
	 * The uid is put as given, without the emptiness check the add and edit calls apply.
	 */
	public static void setDefaultConsignee(String consignee_uid, final MKBusinessListener mkBusinessListener){
		HashMap<String, String> param = new HashMap<String, String>();
		param.putAll(ApiUtils.getCommonParams());
		param.put("consignee_uid", consignee_uid);
		MKNetworkWrap.getInstance().post("http://mall.example/jk/index.php?app=user&act=setDefaultAddress", param, new MKNetwork.NetworkListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// The reply is read only for its code, so the base response type is parsed.
				MKBaseResponse mkBaseResponse = MKBaseResponse.parseModel(jsonObject.toString(), MKBaseResponse.class);
				if(MKResponseCode.SUCCESS.equals(mkBaseResponse.getCode())){
					mkBusinessListener.onSuccess(mkBaseResponse);
				}else{
					mkBusinessListener.onFail(mkBaseResponse);	
				}
			}
			@Override
			public void onError() {
				mkBusinessListener.onError();
			}
		});
	}
}
