/*
 * Serializable type with no fields or methods; its instances carry no data.
 */
package com.sybenix.mall.business.item.comment;

import java.io.Serializable;

public class MKComment implements Serializable {

}
