/*
 * Wraps a Banner whose pages are image views built from carousel items. setData must run before
 * the banner has pages: it loads each item's image through MKImage with center-crop scaling and
 * makes a tap navigate to the item's link through Nav. getView returns the banner for the caller
 * to place in a layout.
 */
package com.sybenix.mall.Fragment.home.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sybenix.mall.Fragment.home.model.IndexCarouselItem;
import com.sybenix.mall.foundation.network.MKImage;
import com.sybenix.mall.nav.Nav;
import com.mockuai.uikit.component.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home carousel: one image page per slide; a tap opens the slide's link.
 */
public class ImageBanner {
    private Context mContext;
    private Banner mBanner;

    public ImageBanner(Context context) {
        mContext = context;
        mBanner = new Banner(context);
    }

    public ImageBanner setData(IndexCarouselItem[] items) {
        // Every page is built up front and held in this list, which the adapter below captures; a
        // second setData call builds a fresh list and adapter.
        final List<View> pages = new ArrayList<View>();
        for (final IndexCarouselItem item : items) {
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            MKImage.getInstance().getImage(item.getImage(), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(mContext).toUri(item.getLink());
                }
            });
            pages.add(image);
        }
        mBanner.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page itself is the key object, which is why isViewFromObject compares by
                // identity.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Returns this so that construction and setData can be chained.
        return this;
    }

    public View getView() {
        return mBanner;
    }
}
