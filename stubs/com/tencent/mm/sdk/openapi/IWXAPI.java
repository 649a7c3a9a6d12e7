// Plain stand-in for the WeChat SDK, which can't be had here (no WeChat on this machine).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(PayReq req);
}
