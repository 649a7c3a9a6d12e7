/*
 * Response wrapper whose data payload is a single MKComment, returned through a getData override
 * narrowed to MKComment.
 */
package com.sybenix.mall.business.item.comment;

import com.sybenix.mall.business.base.MKBaseResponse;

/**
 * 商品点评Response
 */
public class MKCommentResponse extends MKBaseResponse {
    private MKComment data;

    @Override
    public MKComment getData() {
        return data;
    }

    public void setData(MKComment data) {
        this.data = data;
    }
}
