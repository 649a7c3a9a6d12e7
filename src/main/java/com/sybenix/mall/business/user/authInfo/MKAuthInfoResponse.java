/*
 * Response entity for authorization info: getData narrows the base response's data to
 * AuthInfoClass, which wraps one MKAuthInfo under the auth_info field name.
 */
package com.sybenix.mall.business.user.authInfo;

import com.sybenix.mall.business.base.MKBaseResponse;

/**
 * 授权信息响应实体
 */
public class MKAuthInfoResponse extends MKBaseResponse {

    private AuthInfoClass data;

    @Override
    public AuthInfoClass getData() {
        return data;
    }

    public void setData(AuthInfoClass data) {
        this.data = data;
    }

    /**
     * As a non-static inner class, each instance is tied to an enclosing MKAuthInfoResponse.
     */
    public class AuthInfoClass {

        private MKAuthInfo auth_info;
        public MKAuthInfo getAuth_info() {
            return auth_info;
        }
        public void setAuth_info(MKAuthInfo auth_info) {
            this.auth_info = auth_info;
        }
    }
}
