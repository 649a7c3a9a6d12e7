/*
 * Holds a context and a view for a title component; setData returns the same instance so calls can
 * be chained, and getView returns mView.
 */
package com.sybenix.mall.Fragment.home.component;

import android.content.Context;
import android.view.View;

import com.sybenix.mall.Fragment.home.model.ComponentItemData;

public class ComponentTitle {
    private Context mContext;
    private View mView;

    public ComponentTitle(Context context){
        mContext = context;
    }

    public ComponentTitle setData(ComponentItemData data){
        return this;
    }

    public View getView(){
        return mView;
    }
}
