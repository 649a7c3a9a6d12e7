/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.sybenix.mall.business.user.authInfo;

import java.io.Serializable;

public class MKAuthInfo implements Serializable {

}
