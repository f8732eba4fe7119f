/*
 * Shows a photo album as a grid, built from the URI list passed in the launching intent, with an
 * IS_SELF flag deciding whether it can be edited. Tapping a photo opens the viewer, and tapping
 * the empty slot opens the picker. For the user's own album, a long press deletes a photo through
 * HttpXManager, and picked images are compressed and uploaded on ThreadPool workers. Each change
 * updates mAlbumUris and posts initAlbum, which rebuilds the adapter from the in-memory list.
 */
package com.velmerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.akuan.friendk.R;
import com.velmerio.dlgs.LoadingDlg;
import com.velmerio.exceptions.MyException;
import com.velmerio.manager.HttpXManager;
import com.velmerio.ui.adapters.AlbumGridViewAdapter;
import com.velmerio.ui.views.CommonPopWindow;
import com.velmerio.utils.LubanUtil;
import com.velmerio.utils.UmengUtil;
import com.velmerio.utils.ZUtil;
import com.velmerio.vos.ProfileVo;
import com.tpl.async.MainThreadHandler;
import com.tpl.async.ThreadPool;
import com.tpl.utils.LogUtil;
import com.tpl.utils.SysUtil;

import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.engine.PicassoEngine;
import io.valuesfeng.picker.utils.PicturePickerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_album)
public class AlbumActivity extends AbsBaseActivity {
    /**
     * Request code for the picture picker, checked together with RESULT_OK in onActivityResult.
     */
    public static final int PICTURE_PICKER_REQUEST_CODE = 0x100;

    /**
     * Read from the IS_SELF extra, which defaults to false. It is passed to the adapter and gates
     * long-press deletion.
     */
    private boolean mIsSelf;
    /**
     * Wrapped with Collections.synchronizedList because worker threads add and remove entries. It
     * is null when the intent carried no list and no upload has succeeded.
     */
    private List<String> mAlbumUris;
    /**
     * Number of picked pictures still being processed. The loading dialog closes when it reaches
     * zero.
     */
    private final AtomicInteger mAlbumChoosePicNum = new AtomicInteger();

    @ViewInject(R.id.album_gv) private GridView mAlbumGv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initTitle();
        initAlbum();
    }

    private void initTitle() {
        TextView title = findViewById(R.id.title);
        title.setText("相册");
    }

    private void initAlbum() {
        mIsSelf = getIntent().getBooleanExtra("com.akuan.friendk.extra.IS_SELF", false);
        // The intent list is read only on the first call. Later calls keep the list as changed by
        // uploads and deletions.
        if (mAlbumUris == null) {
            ArrayList<String> uris = getIntent().getStringArrayListExtra("com.akuan.friendk.extra.ARRAYLIST");
            mAlbumUris = uris == null ? null : Collections.synchronizedList(uris);
        }

        mAlbumGv.setAdapter(new AlbumGridViewAdapter(this, mAlbumUris, mIsSelf));
    }

    @Event(type=AdapterView.OnItemClickListener.class, value=R.id.album_gv)
    private void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        String albumUri = (String) parent.getItemAtPosition(position);
        // A null item is the add slot, which opens the picker for up to 4 images.
        if (albumUri == null) {
            Picker.from(mContext)
                    .count(4)
                    .enableCamera(true)
                    .setEngine(new PicassoEngine())
                    .forResult(PICTURE_PICKER_REQUEST_CODE);
        } else {
            Intent i = new Intent(this, AlbumViewerActivity.class);
            i.putExtra("com.akuan.friendk.extra.INT", position);
            // The viewer gets the list and the tapped position unchanged, without stripping null
            // entries.
            i.putStringArrayListExtra("com.akuan.friendk.extra.ARRAYLIST", ZUtil.list2ArrayList(mAlbumUris));
            startActivity(i);
        }
    }

    @Event(type=AdapterView.OnItemLongClickListener.class, value=R.id.album_gv)
    private boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Deletion is offered only for the user's own album; other long presses are consumed with
        // no action.
        if (mIsSelf) {
            String albumUri = (String) parent.getItemAtPosition(position);
            if (albumUri != null) {
                new CommonPopWindow(this, view, false, new CommonPopWindow.PopClickedListener() {
                    @Override
                    public void onClick() {
                        final LoadingDlg loading = new LoadingDlg(AlbumActivity.this);
                        loading.show();
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                ProfileVo profile = new ProfileVo();
                                profile.album = albumUri;
                                try {
                                    HttpXManager.get().updateProfile(profile);
                                } catch (MyException e) {
                                    LogUtil.e(e);
                                }
                                // The URI is removed locally after the request, whether or not it
                                // threw MyException.
                                mAlbumUris.remove(albumUri);
                                loading.dismiss();
                                MainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        initAlbum();
                                    }
                                });
                            }
                        });
                    }
                }).show();
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICTURE_PICKER_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            final LoadingDlg loading = new LoadingDlg(this, "上传中...");
            loading.show();

            List<Uri> pictureUris = PicturePickerUtils.obtainResult(data);
            // The count is set before any upload starts. Skipped and finished pictures each
            // decrement it, so the dialog closes after the last one.
            mAlbumChoosePicNum.set(pictureUris.size());
            for (Uri uri : pictureUris) {
                String filePath = SysUtil.getFileRealPath(this, uri);
                if (filePath == null) {
                    MainThreadHandler.makeToast("图片读取出错，请重新选择!");
                    UmengUtil.reportError("[AlbumActivity-onActivityResult]->ERROR", "filePath==NULL,uri=" + uri);
                    if (mAlbumChoosePicNum.decrementAndGet() == 0) {
                        loading.dismiss();
                    }
                    continue;
                }
                /** 压缩图片 */
                final File file = LubanUtil.compress(filePath);
                /** 上传相册 */
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String albumUri = HttpXManager.get().uploadAlbum(file);
                            if (mAlbumUris == null) {
                                // Created on the first successful upload when the intent had no
                                // list.
                                mAlbumUris = Collections.synchronizedList(new ArrayList<String>());
                            }
                            // New URIs go to the front, so the newest photos show first after
                            // initAlbum rebuilds the grid.
                            mAlbumUris.add(0, albumUri);
                            MainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initAlbum();
                                }
                            });
                        } catch (MyException e) {
                            LogUtil.e(e);
                        }
                        if (mAlbumChoosePicNum.decrementAndGet() == 0) {
                            loading.dismiss();
                        }
                    }
                });
            }
        }
    }

    @Event(type=View.OnClickListener.class, value={R.id.back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

}
