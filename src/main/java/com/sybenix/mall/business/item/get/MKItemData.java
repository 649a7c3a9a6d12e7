/*
 * Serializable wrapper holding one MKItem, which stays null until setItem is called.
 */
package com.sybenix.mall.business.item.get;

import java.io.Serializable;

public class MKItemData implements Serializable {

    private MKItem item;

    public MKItem getItem() {
        return item;
    }

    public void setItem(MKItem item) {
        this.item = item;
    }
}
