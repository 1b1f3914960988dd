/*
 * Shows picked image file paths as a grid of thumbnails followed by an add tile, up to limit
 * images. getItemCount adds one slot after the photos until the list reaches limit. isAddTile
 * marks the slot whose index equals the list size, and that slot is bound with the add icon
 * instead of a file.
 */
package com.app.community.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.community.R;
import com.blankj.utilcode.util.UriUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加图片和展示图片adapter
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    private Context context;
    private List<String> stringList;
    /**
     * Maximum number of photos. Once the list holds exactly this many, the add tile is dropped.
     */
    private int limit;

    public PhotoAdapter(Context context, int limit) {
        this.context = context;
        this.limit = limit;
        stringList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference, so getStringList returns that same list.
     */
    public void setData(List<String> list) {
        this.stringList = list;
        notifyDataSetChanged();
    }

    public List<String> getStringList() {
        return stringList;
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_add_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        SimpleDraweeView view = (SimpleDraweeView) holder.itemView;
        if (isAddTile(position)) {
            view.setActualImageResource(R.drawable.tianjia_icon);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile read only the image size into options, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(stringList.get(position), options);
            view.setImageURI(UriUtils.file2Uri(new File(stringList.get(position))));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives only the add tile. For example, limit 9 with 3 paths gives 4 rows,
        // with the add tile at position 3. With 9 paths there are 9 rows and no add tile.
        if (stringList == null)
            return 1;
        else if (stringList.size() == limit)
            return limit;
        else
            return stringList.size() + 1;
    }

    private boolean isAddTile(int position) {
        int count = stringList == null ? 0 : stringList.size();
        return position == count ? true : false;
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        public PhotoHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
