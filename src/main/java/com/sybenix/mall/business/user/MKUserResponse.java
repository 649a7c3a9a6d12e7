/*
 * User response: getData narrows the base data to MKUser, which carries an id, a name, an access
 * token and an avatar URL, all as Strings with getters only.
 */
package com.sybenix.mall.business.user;

import com.sybenix.mall.business.base.MKBaseResponse;

import java.io.Serializable;

public class MKUserResponse extends MKBaseResponse {

    private MKUser data;

    @Override
    public MKUser getData() {
        return data;
    }

    public static class MKUser implements Serializable {
        private String user_id;
        private String user_name;
        /**
         * The access token is returned as held, with no expiry or format check here.
         */
        private String access_token;
        private String avatar_url;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getAvatar_url() {
            return avatar_url;
        }
    }
}
