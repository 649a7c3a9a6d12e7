/*
 * Serializable name and value pair for one SKU property, both strings with getters only.
 */
package com.sybenix.mall.business.item.get;

import java.io.Serializable;

public class MKItemSkuProperty implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
