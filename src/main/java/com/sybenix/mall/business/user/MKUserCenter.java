/*
 * Wraps the mall server's account and user endpoints as static calls that report back through
 * MKBusinessListener. Each call merges ApiUtils common parameters with its own fields, often adds
 * an api_sign computed over that map, sends it through the MKNetworkWrap singleton, and parses the
 * JSON into a response model. The response code, and in two list calls the data, picks the
 * callback: onSuccess when it matches MKResponseCode.SUCCESS, onFail otherwise, onError on network
 * failure. Successful register, login, password recovery and platform login write the token and
 * profile into MKStorage, which isLogin, getAccessToken and clearToken then read or reset.
 * Registration depends on call order: sendMsg must first store a session id that register later
 * sends.
 */
package com.sybenix.mall.business.user;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.sybenix.mall.Utils.ApiUtils;
import com.sybenix.mall.Utils.HexUtil;
import com.sybenix.mall.Utils.JSONUtil;
import com.sybenix.mall.Utils.L;
import com.sybenix.mall.business.base.MKBaseResponse;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.base.MKResponseCode;
import com.sybenix.mall.business.item.get.MKItemListResponse;
import com.sybenix.mall.business.order.statistic.MKOrderStatisticResponse;
import com.sybenix.mall.business.user.authInfo.MKAuthInfo;
import com.sybenix.mall.business.user.authInfo.MKAuthInfoResponse;
import com.sybenix.mall.business.user.coupon.MKCouponResponse;
import com.sybenix.mall.business.user.userInfo.MKUserInfoResponse;
import com.sybenix.mall.business.user.wealth.MKWealthResponse;
import com.sybenix.mall.business.wrap.MKNetworkWrap;
import com.sybenix.mall.foundation.network.MKNetwork;
import com.sybenix.mall.foundation.storage.MKStorage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心的封装
 */
public class MKUserCenter {

    /**
     * Login channels. In loginByPlatform only SINA and WEIXIN select their own platform.
     * getTypeName maps SINA, WEIXIN and QQ to short names and gives WXMOMENT the empty string.
     */
    public enum Type {
        QQ,
        WEIXIN,
        SINA,
        WXMOMENT
    }

    /**
     * 注册接口
     *
     * @param mobile             telephone number
     * @param password           password
     * @param verify_code        validation code from the server
     * @param invitation_code    invitation code (not sent)
     * @param mkBusinessListener callback
     */
    public static void register(String mobile, String password, String verify_code, String invitation_code, final MKBusinessListener mkBusinessListener) {
        // The common parameters go in first, so any call-specific key put after them replaces a
        // common key of the same name in the HashMap.
        HashMap<String, String> param = new HashMap<>();
        param.putAll(ApiUtils.getCommonParams());
        param.put("mobile", mobile);
        param.put("vcode", verify_code);
        // The password is passed through HexUtil.getEncryptedPwd before it enters the map.
        // invitation_code is accepted but never put into the request, and no api_sign is added
        // here.
        param.put("password", HexUtil.getEncryptedPwd(password));

        // the session id is stored by sendMsg; without it no request is made and onError is called
        String sessionId = MKStorage.getStringValue("sessionId", null);

        // With no stored session id the caller gets onError and no request is sent, which is the
        // same callback as a network failure.
        if (sessionId != null) {
            param.put("sessionid", sessionId);
            MKNetworkWrap.getInstance().post("http://mall.example/jk/index.php?app=user&act=mobRegister", param, new MKNetwork.NetworkListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    MKUserResponse mkUserResponse = MKUserResponse.parseModel(jsonObject.toString(), MKUserResponse.class);
                    // SUCCESS.equals tolerates a null code, which simply falls to onFail. The four
                    // user fields are saved before onSuccess, so a listener that reads MKStorage,
                    // for example through isLogin, already sees the new session.
                    if (MKResponseCode.SUCCESS.equals(mkUserResponse.getCode())) {
                        MKStorage.setStringValue("user_name", mkUserResponse.getData().getUser_name());
                        MKStorage.setStringValue("access_token", mkUserResponse.getData().getAccess_token());
                        MKStorage.setStringValue("avatar_url", mkUserResponse.getData().getAvatar_url());
                        MKStorage.setStringValue("user_id", mkUserResponse.getData().getUser_id());

                        mkBusinessListener.onSuccess(mkUserResponse);
                    } else {
                        mkBusinessListener.onFail(mkUserResponse);
                    }
                }

                @Override
                public void onError() {
                    mkBusinessListener.onError();
                }
            });
        } else {
            mkBusinessListener.onError();
        }
    }

    /**
     * login fun
     *
     * @param userName           username
     * @param password           password
     * @param type               login type (not sent)
     * @param mkBusinessListener callback
     */
    public static void login(String userName, String password, int type, final MKBusinessListener mkBusinessListener) {
        HashMap<String, String> param = new HashMap<>();
        param.putAll(ApiUtils.getCommonParams());
        // The user name is sent under the mobile key. The type argument never reaches the request,
        // and no api_sign is added.
        param.put("mobile", userName);
        param.put("password", HexUtil.getEncryptedPwd(password));
        MKNetworkWrap.getInstance().post("http://mall.example/jk/index.php?app=user&act=login", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MKUserResponse response = MKUserResponse.parseModel(jsonObject.toString(), MKUserResponse.class);

                if (MKResponseCode.SUCCESS.equals(response.getCode())) {
                    // Stores the same four keys as register, so either path leaves MKStorage
                    // holding access_token, user_name, user_id and avatar_url.
                    MKStorage.setStringValue("access_token", response.getData().getAccess_token());
                    MKStorage.setStringValue("user_name", response.getData().getUser_name());
                    MKStorage.setStringValue("user_id", response.getData().getUser_id());
                    MKStorage.setStringValue("avatar_url", response.getData().getAvatar_url());

                    mkBusinessListener.onSuccess(response);

                } else {
                    mkBusinessListener.onFail(response);
                }
            }

            @Override
            public void onError() {
                mkBusinessListener.onError();
            }
        });
    }

    /**
     * login platform(SinaWeibo and WeChat) fun
     *
     * @param activity           activity used for authorization and the UI thread
     * @param type               platform type
     * @param mkBusinessListener callback
     */
    public static void loginByPlatform(final Activity activity, Type type, final MKBusinessListener mkBusinessListener) {
        // Starts as SinaWeibo. QQ and WXMOMENT hit the default branch and keep this value, so
        // their authorization also goes through SinaWeibo.
        Platform platform = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        switch (type) {
            case SINA:
                platform = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
                break;
            case WEIXIN:
                platform = ShareSDK.getPlatform(activity, Wechat.NAME);
                break;
            default:
                break;
        }

        // The listener is set before authorize is called so that the outcome of the authorization
        // reaches it.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                // The mall request is built and posted from the activity's UI thread rather than
                // directly inside the ShareSDK callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, String> param = new HashMap<>();
                        param.putAll(ApiUtils.getCommonParams());
                        // The user id and token that the platform's database holds after the
                        // finished authorization identify the user to the mall server. open_type
                        // is sent as a fixed value.
                        param.put("open_id", platform.getDb().getUserId());
                        param.put("open_type", "1");
                        param.put("outer_access_token", platform.getDb().getToken());
                        // api_sign is computed from the map as it stands, so it is put last. Any
                        // key added after it would not be part of the signed input.
                        param.put("api_sign", ApiUtils.getApiSign(param));
                        // Only the key names are logged, not the values, which include the outer
                        // access token.
                        L.d("platform login param keys: " + param.keySet());

                        MKNetworkWrap.getInstance().post("", param, new MKNetwork.NetworkListener() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                L.d("platform login response received");
                                MKUserResponse mkUserResponse = MKUserResponse.parseModel(jsonObject.toString(), MKUserResponse.class);
                                if (MKResponseCode.SUCCESS.equals(mkUserResponse.getCode())) {
                                    // Unlike login, the user name comes from the platform account,
                                    // not the server response. Only it and the access token are
                                    // saved, so user_id and avatar_url keep whatever was stored
                                    // before.
                                    MKStorage.setStringValue("user_name", platform.getDb().getUserName());
                                    MKStorage.setStringValue("access_token", mkUserResponse.getData().getAccess_token());
                                    mkBusinessListener.onSuccess(mkUserResponse);
                                } else {
                                    mkBusinessListener.onFail(mkUserResponse);
                                }
                            }

                            @Override
                            public void onError() {
                                mkBusinessListener.onError();
                            }
                        });
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // A cancelled authorization is reported as onError, the same as a failed one, so
                // callers cannot tell the two apart.
                mkBusinessListener.onError();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                mkBusinessListener.onError();
            }
        });
        // authorize starts the platform's authorization flow. This method returns at once, and
        // every result arrives later through the listener set above.
        platform.authorize();
    }

    /**
     * logout fun
     *
     * @param mkBusinessListener callback
     */
    public static void logout(final MKBusinessListener mkBusinessListener) {
        HashMap<String, String> param = new HashMap<>();
        param.putAll(ApiUtils.getCommonParams());
        // The signed map holds only the common parameters, because logout sends nothing of its
        // own.
        param.put("api_sign", ApiUtils.getApiSign(param));
        MKNetworkWrap.getInstance().post("http://mall.example/jk/index.php?/user/logout", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MKBaseResponse response = MKBaseResponse.parseModel(jsonObject.toString(), MKBaseResponse.class);
                // Logout never touches MKStorage. The stored token stays until clearToken is
                // called, so isLogin still returns true after a successful logout unless the
                // caller clears it.
                if (MKResponseCode.SUCCESS.equals(response.getCode())) {
                    mkBusinessListener.onSuccess(response);
                } else {
                    mkBusinessListener.onFail(response);
                }
            }

            @Override
            public void onError() {
                mkBusinessListener.onError();
            }
        });
    }

    /**
     * send register , and find password message
     *
     * @param mobile             telephone number
     * @param type               message type
     * @param mkBusinessListener callback
     */
    public static void sendMsg(String mobile, String type, final MKBusinessListener mkBusinessListener) {
        HashMap<String, String> param = new HashMap<>();
        param.putAll(ApiUtils.getCommonParams());
        param.put("mobile", mobile);
        param.put("type", type);

        // Sent as GET, while most other account calls in this class use POST.
        MKNetworkWrap.getInstance().get("http://mall.example/jk/index.php?app=user&act=sendVcode", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The model is parsed first, and its code alone decides the callback, whether or
                // not the session id below could be read.
                MKBaseResponse response = MKBaseResponse.parseModel(jsonObject.toString(), MKBaseResponse.class);
                if(jsonObject != null){
                    try {
                        // If data or its sessionId is missing, getJSONObject or getString throws
                        // JSONException, which is only printed. The previously stored sessionId,
                        // if any, stays in place, and a later register would send that older
                        // value.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String sessionId = data.getString("sessionId");

                        // This is the value register reads back. Each successful read overwrites
                        // the last one, so only the session from the most recent code request is
                        // kept.
                        MKStorage.setStringValue("sessionId", sessionId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (MKResponseCode.SUCCESS.equals(response.getCode())) {
                    mkBusinessListener.onSuccess(response);
                } else {
                    mkBusinessListener.onFail(response);
                }
            }

            @Override
            public void onError() {
                mkBusinessListener.onError();
            }
        });
    }

    /**
     * forget password fun
     *
     * @param mobile             telephone number
     * @param verify_code        code which is sent by the server
     * @param password           password
     * @param mkBusinessListener callback
     */
    public static void forgetPassword(String mobile, String verify_code, String password, final MKBusinessListener mkBusinessListener) {
        HashMap<String, String> param = new HashMap<>();
        param.putAll(ApiUtils.getCommonParams());
        param.put("mobile", mobile);
        param.put("vcode", verify_code);
        // Unlike register, no session id is sent with the code, and no api_sign is added.
        param.put("password", HexUtil.getEncryptedPwd(password));
        MKNetworkWrap.getInstance().post("http://mall.example/jk/index.php?app=user&act=findPwd", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MKUserResponse mkUserResponse = MKUserResponse.parseModel(jsonObject.toString(), MKUserResponse.class);
                if (MKResponseCode.SUCCESS.equals(mkUserResponse.getCode())) {
                    // A successful reset also logs the user in, storing the returned token and
                    // profile just as login does.
                    MKStorage.setStringValue("access_token", mkUserResponse.getData().getAccess_token());
                    MKStorage.setStringValue("user_id", mkUserResponse.getData().getUser_id());
                    MKStorage.setStringValue("user_name", mkUserResponse.getData().getUser_name());
                    MKStorage.setStringValue("avatar_url", mkUserResponse.getData().getAvatar_url());

                    mkBusinessListener.onSuccess(mkUserResponse);
                } else {
                    mkBusinessListener.onFail(mkUserResponse);
                }
            }

            @Override
            public void onError() {
                mkBusinessListener.onError();
            }
        });
    }

    /**
     * modify password fun
     *
     * @param mobile             telephone number
     * @param new_password       new password
     * @param old_password       old password
     * @param mkBusinessListener callback
     */
    public static void modifyPassword(String mobile, String new_password, String old_password, final MKBusinessListener mkBusinessListener) {
        HashMap<String, String> param = new HashMap<>();
        param.putAll(ApiUtils.getCommonParams());
        param.put("mobile", mobile);
        // Both passwords go through the same encoding before signing, so api_sign covers the
        // encoded values, not the raw ones.
        param.put("new_password", HexUtil.getEncryptedPwd(new_password));
        param.put("old_password", HexUtil.getEncryptedPwd(old_password));
        param.put("api_sign", ApiUtils.getApiSign(param));
        MKNetworkWrap.getInstance().post("", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MKBaseResponse response = MKBaseResponse.parseModel(jsonObject.toString(), MKBaseResponse.class);
                // Only the base response code is checked, and the stored token is left untouched
                // on either outcome.
                if (MKResponseCode.SUCCESS.equals(response.getCode())) {
                    mkBusinessListener.onSuccess(response);
                } else {
                    mkBusinessListener.onFail(response);
                }
            }

            @Override
            public void onError() {
                mkBusinessListener.onError();
            }
        });
    }

    /**
     * get favorites fun
     *
     * @param offset             startPosition
     * @param count              number
     * @param mkBusinessListener callback
     */
    public static void getCollectionList(long offset, int count, final MKBusinessListener mkBusinessListener) {
        HashMap<String, String> param = new HashMap<>();
        param.putAll(ApiUtils.getCommonParams());
        // Both paging values are sent as decimal strings: offset 20 with count 10 become "20" and
        // "10".
        param.put("offset", String.valueOf(offset));
        param.put("count", String.valueOf(count));
        param.put("api_sign", ApiUtils.getApiSign(param));
        MKNetworkWrap.getInstance().get("http://mall.example/jk/index.php?", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MKItemListResponse response = MKItemListResponse.parseModel(jsonObject.toString(), MKItemListResponse.class);
                // Success needs both the SUCCESS code and at least one item. A successful reply
                // whose item_list has length 0 goes to onFail, so reaching the end of the
                // favorites is reported through onFail.
                if (MKResponseCode.SUCCESS.equals(response.getCode()) && response.getData().getItem_list().length > 0) {
                    mkBusinessListener.onSuccess(response);
                } else {
                    mkBusinessListener.onFail(response);
                }
            }

            @Override
            public void onError() {
                mkBusinessListener.onError();
            }
        });
    }

    /**
     * get coupons
     *
     * @param status   coupon status
     * @param offset   startPosition
     * @param count    number
     * @param listener callback
     */
    public static void getCouponList(int status, long offset, int count, final MKBusinessListener listener) {
        HashMap<String, String> param = new HashMap<>();
        param.putAll(ApiUtils.getCommonParams());
        param.put("status", String.valueOf(status));
        param.put("offset", String.valueOf(offset));
        param.put("count", String.valueOf(count));
        param.put("api_sign", ApiUtils.getApiSign(param));
        MKNetworkWrap.getInstance().get("http://mall.example/jk/index.php?app=user&act=getEujCouponOrders", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MKCouponResponse response = MKCouponResponse.parseModel(jsonObject.toString(), MKCouponResponse.class);

                // Unlike the favorites call, this only requires a non-null data object, not a
                // non-empty list.
                if (MKResponseCode.SUCCESS.equals(response.getCode()) && response.getData() != null) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail(response);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });

    }

    /**
     * 微信或微博登录后绑定手机号
     */
    public static void bind(String mobile, String password, String verify_code, String invitation_code, final MKBusinessListener mkBusinessListener) {
        HashMap<String, String> param = new HashMap<>();
        param.putAll(ApiUtils.getCommonParams());
        param.put("mobile", mobile);
        // Unlike register, the code goes under verify_code, the invitation code is sent, no
        // session id is included and the map is signed.
        param.put("verify_code", verify_code);
        param.put("invitation_code", invitation_code);
        param.put("password", HexUtil.getEncryptedPwd(password));
        param.put("api_sign", ApiUtils.getApiSign(param));

        MKNetworkWrap.getInstance().post("", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MKUserResponse mkUserResponse = MKUserResponse.parseModel(jsonObject.toString(), MKUserResponse.class);
                // Nothing is written to MKStorage on success, so the stored token and profile stay
                // as they were.
                if (MKResponseCode.SUCCESS.equals(mkUserResponse.getCode())) {
                    mkBusinessListener.onSuccess(mkUserResponse);

                } else {
                    mkBusinessListener.onFail(mkUserResponse);
                }
            }

            @Override
            public void onError() {
                mkBusinessListener.onError();
            }
        });
    }

    /**
     * Maps a login type to its short name. The one unlisted value, WXMOMENT, returns the empty
     * string from the initial assignment.
     */
    private static String getTypeName(Type type) {
        String typeName = "";
        switch (type) {
            case SINA:
                typeName = "sina";
                break;
            case WEIXIN:
                typeName = "wx";
                break;
            case QQ:
                typeName = "qq";
                break;
            default:
                break;
        }
        return typeName;
    }

    // return if the user is logined
    public static boolean isLogin() {
        // A missing key reads as the empty default. So a user who never logged in and a cleared
        // token both give false.
        return !TextUtils.isEmpty(MKStorage.getStringValue("access_token", ""));
    }

    // return the stored access token
    public static String getAccessToken() {
        return MKStorage.getStringValue("access_token", "");
    }

    //clear the token of storage
    public static void clearToken() {
        // Writing empty strings rather than removing keys still works with isLogin, because
        // TextUtils.isEmpty treats "" as logged out. user_name, user_id and avatar_url are left in
        // storage.
        MKStorage.setStringValue("access_token", "");
        MKStorage.setStringValue("refresh_token", "");
    }

    /**
     * upload user auth info
     *
     * @param authInfo auth info
     * @param listener callback
     */
    public static void addUserAuthInfo(MKAuthInfo authInfo, final MKBusinessListener listener) {
        HashMap<String, String> param = new HashMap<>();
        param.putAll(ApiUtils.getCommonParams());
        // The whole MKAuthInfo is serialized into one JSON string under auth_info, and that string
        // is part of the signed map.
        param.put("auth_info", JSONUtil.objectToJson(authInfo));
        param.put("api_sign", ApiUtils.getApiSign(param));
        MKNetworkWrap.getInstance().post("http://mall.example/jk/index.php?", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MKBaseResponse response = MKBaseResponse.parseModel(jsonObject.toString(), MKBaseResponse.class);

                // TextUtils.equals is null-safe, so a reply with no code also leads to onFail.
                if (TextUtils.equals(MKResponseCode.SUCCESS, response.getCode())) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail(response);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * get user auth info
     *
     * @param listener callback
     */
    public static void getUserAuthInfo(final MKBusinessListener listener) {
        HashMap<String, String> param = new HashMap<>();
        param.putAll(ApiUtils.getCommonParams());
        // The request carries only the common parameters and their signature. The stored access
        // token is not added here by name.
        param.put("api_sign", ApiUtils.getApiSign(param));
        MKNetworkWrap.getInstance().get("http://mall.example/jk/index.php?", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Parsed into the auth-info model. Only the code decides the callback, so a
                // successful reply with empty data still reaches onSuccess.
                MKAuthInfoResponse response = MKAuthInfoResponse.parseModel(jsonObject.toString(), MKAuthInfoResponse.class);

                if (TextUtils.equals(MKResponseCode.SUCCESS, response.getCode())) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail(response);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * get order statistics
     *
     * @param listener callback
     */
    public static void getOrderNumber(final MKBusinessListener listener) {
        HashMap<String, String> param = new HashMap<>();
        param.putAll(ApiUtils.getCommonParams());
        // Same signed, common-only request as getUserAuthInfo, differing only in the model the
        // reply is parsed into.
        param.put("api_sign", ApiUtils.getApiSign(param));
        MKNetworkWrap.getInstance().get("http://mall.example/jk/index.php?", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MKOrderStatisticResponse response = MKOrderStatisticResponse.parseModel(jsonObject.toString(), MKOrderStatisticResponse.class);

                // Only the code is checked, so counts of zero in a successful reply still go to
                // onSuccess.
                if (TextUtils.equals(MKResponseCode.SUCCESS, response.getCode())) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail(response);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * get wealth of the user
     *
     * @param wealth_type wealth type
     * @param listener    callback
     */
    public static void getMyWealth(int wealth_type, final MKBusinessListener listener) {
        HashMap<String, String> param = new HashMap<>();
        param.putAll(ApiUtils.getCommonParams());
        // wealth_type is put before signing, so the requested type is covered by api_sign.
        param.put("wealth_type", String.valueOf(wealth_type));
        param.put("api_sign", ApiUtils.getApiSign(param));
        MKNetworkWrap.getInstance().get("http://mall.example/jk/index.php?", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MKWealthResponse response = MKWealthResponse.parseModel(jsonObject.toString(), MKWealthResponse.class);

                if (TextUtils.equals(MKResponseCode.SUCCESS, response.getCode())) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail(response);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * get current user info
     *
     * @param listener callback
     */
    public static void getUserInfo(final MKBusinessListener listener) {
        HashMap<String, String> param = new HashMap<>();
        param.putAll(ApiUtils.getCommonParams());
        // Signed over the common parameters only. The endpoint path is carried in the URL's query
        // string.
        param.put("api_sign", ApiUtils.getApiSign(param));
        MKNetworkWrap.getInstance().get("http://mall.example/jk/index.php?/user/current_user/get", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The fetched info is handed to the listener only. Unlike login, it does not
                // refresh user_name, user_id or avatar_url in MKStorage.
                MKUserInfoResponse response = MKUserInfoResponse.parseModel(jsonObject.toString(), MKUserInfoResponse.class);

                if (TextUtils.equals(MKResponseCode.SUCCESS, response.getCode())) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail(response);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }
}
