/*
 * Callbacks for a business call's outcome: success code, other code, or transport error.
 */
package com.sybenix.mall.business.base;

public interface MKBusinessListener {

	public void onSuccess(MKBaseObject baseObject);
	
	public void onFail(MKBaseObject baseObject);
	
	public void onError();
}
