/*
 * Response wrapper whose data payload is an array of MKComment, returned through a getData
 * override narrowed to that array type.
 */
package com.sybenix.mall.business.item.comment;

import com.sybenix.mall.business.base.MKBaseResponse;

public class MKCommentListResponse extends MKBaseResponse {
    private MKComment[] data;

    @Override
    public MKComment[] getData() {
        return data;
    }

    public void setData(
            MKComment[] data) {
        this.data = data;
    }
}
