/*
 * Settlement response that adds nothing to MKBaseResponse and inherits all its behaviour.
 */
package com.sybenix.mall.business.trade.settlement;

import com.sybenix.mall.business.base.MKBaseResponse;

public class MKSettlementResponse extends MKBaseResponse {

}
