/*
 * Fills a strip of a fixed number of thumbnail slots by sampling evenly from a list of bitmaps.
 * The caller must call computeThumbnailWidths before binding, or both widths stay -1. Each bind
 * picks a bitmap in proportion to the slot position and sizes the slot. The last slot gets the
 * leftover pixels.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

import java.util.ArrayList;

public class GifThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "e1";
    private int thumbnailCount = 12;
    private ArrayList<Bitmap> thumbnails = null;
    private int thumbnailWidth = -1;
    private int lastThumbnailWidth = -1;

    class GifThumbnailViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;

        GifThumbnailViewHolder(View view) {
            super(view);
            this.thumbnailView = (ImageView) view.findViewById(R.id.gif_thumbnail);
        }

        private void bindBitmap(Bitmap bitmap, int position) {
            ViewGroup.LayoutParams lp = this.thumbnailView.getLayoutParams();
            // Only the last slot uses lastThumbnailWidth, so the slots and dividers fill the given
            // width exactly.
            lp.width = position == GifThumbnailAdapter.this.thumbnailCount - 1 ? GifThumbnailAdapter.this.lastThumbnailWidth : GifThumbnailAdapter.this.thumbnailWidth;
            this.thumbnailView.setLayoutParams(lp);
            // A null or recycled bitmap is skipped, and the reused view keeps whatever drawable it
            // had before.
            if (bitmap != null && !bitmap.isRecycled()) {
                this.thumbnailView.setImageDrawable(new BitmapDrawable(this.thumbnailView.getResources(), bitmap));
            }
        }
    }

    public GifThumbnailAdapter(ArrayList<Bitmap> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public GifThumbnailAdapter(ArrayList<Bitmap> thumbnails, int thumbnailCount) {
        this.thumbnails = thumbnails;
        this.thumbnailCount = thumbnailCount;
        DebugLog.debug(TAG, "thumbnailCount :" + this.thumbnailCount);
    }

    // The last thumbnail takes whatever width is left after the others and the dividers.
    public void computeThumbnailWidths(Context context, int width) {
        int dividerWidth = context.getResources().getDimensionPixelSize(R.dimen.gif_divider_width);
        // The division is between ints, so it truncates before the float cast. For example, with
        // width 1000, 12 slots and 2 px dividers, (1000 - 24) / 12 = 81.
        this.thumbnailWidth = Math.round((float) ((width - (this.thumbnailCount * dividerWidth)) / this.thumbnailCount));
        // Continuing that example, 1000 - 81 * 11 - 24 = 85, so the truncated remainder goes to
        // the last slot.
        this.lastThumbnailWidth = (width - (this.thumbnailWidth * (this.thumbnailCount - 1))) - (this.thumbnailCount * dividerWidth);
    }

    @Override
    public int getItemCount() {
        return this.thumbnailCount;
    }

    /**
     * The index is floor(size / count * position), so 30 bitmaps and 12 slots map position 5 to
     * 12. With fewer bitmaps than slots, indexes repeat. The list needs at least one entry.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((GifThumbnailViewHolder) viewHolder).bindBitmap(this.thumbnails.get((int) ((((float) this.thumbnails.size()) / ((float) this.thumbnailCount)) * ((float) position))), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GifThumbnailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_thumbnail_row, parent, false));
    }
}
