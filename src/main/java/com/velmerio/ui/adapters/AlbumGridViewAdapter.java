/*
 * Adapter for an album grid. It copies the given picture URIs and, for the owner, appends a null
 * entry that renders as an add cell. getView builds a fresh cell on every call, either an image
 * loaded through DisplayUtil or the add label, and gives it a fixed 80dp height.
 */
package com.velmerio.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmerio.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/** 相册格子：每项是图片URI，null是“添加”格 */
public class AlbumGridViewAdapter extends BaseAdapter {
    protected final Context mContext;
    protected final List<String> mItems = new ArrayList<>();

    public AlbumGridViewAdapter(Context context, List<String> uris, boolean isSelf) {
        mContext = context;
        // A null list is treated as empty.
        if (uris != null) {
            mItems.addAll(uris);
        }
        if (isSelf) {
            // The null sentinel always goes last, so the add cell is the final position.
            mItems.add(null);
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String uri = mItems.get(position);
        View cell;
        // convertView is ignored, and a new view is built for every call.
        if (uri == null) {
            TextView add = new TextView(mContext);
            add.setText("+ 添加");
            add.setGravity(Gravity.CENTER);
            add.setTextColor(0xff333333);
            add.setBackgroundColor(0xffdddddd);
            cell = add;
        } else {
            ImageView picture = new ImageView(mContext);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            DisplayUtil.displayAvatar(picture, uri, false);
            cell = picture;
        }
        // Converts 80dp to pixels: at density 2.0 this is 160.
        int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return cell;
    }
}
