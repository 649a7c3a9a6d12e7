/*
 * Serializable type with no fields or methods; its instances carry no data.
 */
package com.sybenix.mall.business.item.get;

import java.io.Serializable;

public class MKItemBrand implements Serializable {

}
