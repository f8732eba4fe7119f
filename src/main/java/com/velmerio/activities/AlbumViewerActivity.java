/*
 * Shows one album picture full size with a position counter. The list of URIs and the start index
 * come from the launching Intent, and tapping the picture steps to the next one, wrapping back to
 * the first after the last.
 */
package com.velmerio.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.akuan.friendk.R;
import com.velmerio.utils.DisplayUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 看大图：点图片看下一张 */
@ContentView(R.layout.activity_album_viewer)
public class AlbumViewerActivity extends AbsBaseActivity {
    @ViewInject(R.id.title) private TextView mTitleTv;
    @ViewInject(R.id.picture) private ImageView mPictureIv;

    private List<String> mAlbumUris;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The caller must supply the URI list; the start position defaults to 0.
        mAlbumUris = getIntent().getStringArrayListExtra("com.akuan.friendk.extra.ARRAYLIST");
        mPosition = getIntent().getIntExtra("com.akuan.friendk.extra.INT", 0);
        showPicture();
    }

    private void showPicture() {
        // The counter is 1-based, so position 2 in a list of 5 shows 3/5.
        mTitleTv.setText((mPosition + 1) + "/" + mAlbumUris.size());
        // round is false, so the picture is not cut to a circle.
        DisplayUtil.displayAvatar(mPictureIv, mAlbumUris.get(mPosition), false);
    }

    @Event(type=View.OnClickListener.class, value={R.id.back, R.id.picture})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.picture:
                // Modulo wraps past the end: at position 4 of 5, (4 + 1) % 5 gives 0.
                mPosition = (mPosition + 1) % mAlbumUris.size();
                showPicture();
                break;
            default:
                break;
        }
    }
}
