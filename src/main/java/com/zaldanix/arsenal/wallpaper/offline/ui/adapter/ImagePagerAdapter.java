/*
 * Supplies ViewPager pages, each a new ImageView into which Glide loads the file at that index.
 * The view itself is returned as the page key, which is why isViewFromObject compares by identity
 * and destroyItem can remove the key as a view.
 */
package com.zaldanix.arsenal.wallpaper.offline.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * One full-screen image page per file.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<File> mImages;

    public ImagePagerAdapter(Context context, ArrayList<File> images) {
        mContext = context;
        mImages = images;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A fresh view per page: pages are never reused here, only removed from the container in
        // destroyItem.
        ImageView imageView = new ImageView(mContext);
        Glide.with(mContext).load(mImages.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
