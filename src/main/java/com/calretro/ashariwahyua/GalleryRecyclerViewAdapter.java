/*
 * RecyclerView adapter that shows each ImageItem's bitmap in a fragment_image cell. Tapping a cell
 * starts ImageViewer with the item's filePath as the "uri" extra. The list passed in is kept by
 * reference, so changes to it appear only after the adapter is notified.
 */
package com.calretro.ashariwahyua;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

@Deprecated
public class GalleryRecyclerViewAdapter
        extends RecyclerView.Adapter<GalleryRecyclerViewAdapter.ViewHolder> {

    private final List<ImageItem> mValues;
    /**
     * Used to start ImageViewer, so it must be able to start activities. Images passes itself.
     */
    private Context context;

    public GalleryRecyclerViewAdapter(List<ImageItem> items, Context context) {
        mValues = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.mContentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Bitmaps arrive already scaled and compressed by the caller, so binding does no decoding.
        holder.mContentView.setImageBitmap(mValues.get(position).bitmap);
        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoImageViewer(mValues.get(position).filePath);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mContentView;
        public ImageItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = (ImageView) view.findViewById(R.id.image);
        }
    }

    /**
     * Starts ImageViewer with the given file path, the same way Images.gotoImageViewer does.
     */
    public void gotoImageViewer(String uri){
        Intent intent = new Intent(context, ImageViewer.class);
        intent.putExtra("uri", uri);

        context.startActivity(intent);
    }
}
