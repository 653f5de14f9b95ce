/*
 * Binds file paths to item_creation cells that show one thumbnail each: a video frame for .mp4
 * paths, and a downsampled decode for anything else. Taps are reported to the ClickListener as the
 * item's current adapter position.
 */
package com.rentanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentanix.R;

import java.util.ArrayList;

public class MyCreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ClickListener {
        void onItemClick(int position);
    }

    private final ArrayList<String> paths;
    private final ClickListener clickListener;

    public MyCreationAdapter(Context context, ArrayList<String> paths, ClickListener clickListener) {
        this.paths = paths;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty subclass; the item layout's root must be an
        // ImageView because binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_creation, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        String path = paths.get(position);
        Bitmap thumb;
        if (path.endsWith(".mp4")) {
            thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes every eighth pixel in each direction, so a 4000x3000 photo becomes 500x375.
            options.inSampleSize = 8;
            thumb = BitmapFactory.decodeFile(path, options);
        }
        ((ImageView) holder.itemView).setImageBitmap(thumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so it stays
                // right if items move; it is -1 (NO_POSITION) while a layout change is pending.
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
