/*
 * Turns a list of image files into RecyclerView cells: onCreateViewHolder builds a bare ImageView
 * per cell and attaches its click handler once, and onBindViewHolder has Glide load the file at
 * the bound position into that same view. The constructor keeps the caller's list itself, so its
 * current size and order are what getItemCount and binding read.
 */
package com.zaldanix.arsenal.wallpaper.offline.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid cells, one image per file. A tap reports the cell's position.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private ArrayList<File> mImages;
    private OnItemEventListener mListener;

    public interface OnItemEventListener {
        void OnItemClick(int position);
    }

    public ImageAdapter(ArrayList<File> images, OnItemEventListener listener) {
        mImages = images;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Full width and wrap height, with adjusted bounds, let each cell's height follow the
        // loaded image's aspect ratio, so cells differ in height.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        final ViewHolder holder = new ViewHolder(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at creation, because a
                // holder is reused for other positions; while a data change is pending it can be
                // RecyclerView.NO_POSITION (-1), which is passed on unchanged.
                mListener.OnItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // itemView is the ImageView made in onCreateViewHolder, so the cast holds; Glide replaces
        // any earlier load into a recycled view.
        Glide.with(holder.itemView.getContext()).load(mImages.get(position))
                .into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
