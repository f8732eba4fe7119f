/*
 * Caps the account page preview at four cells.
 */
package com.velmerio.ui.adapters;

import android.content.Context;

import java.util.List;

/** 账户页的相册预览：最多4格，图片不足4张时末尾是“添加”格 */
public class AlbumShowGridViewAdapter extends AlbumGridViewAdapter {
    public AlbumShowGridViewAdapter(Context context, List<String> uris, boolean isSelf) {
        // With two pictures the owner sees three cells; with five, the add cell is skipped and the
        // list is cut to the first four.
        super(context, uris, isSelf && (uris == null || uris.size() < 4));
        while (mItems.size() > 4) {
            mItems.remove(4);
        }
    }
}
