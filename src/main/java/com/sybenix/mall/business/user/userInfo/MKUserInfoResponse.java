/*
 * User info response that adds nothing to MKBaseResponse.
 */
package com.sybenix.mall.business.user.userInfo;

import com.sybenix.mall.business.base.MKBaseResponse;

public class MKUserInfoResponse extends MKBaseResponse {

}
