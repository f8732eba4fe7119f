/*
 * Shows and edits the signed-in user's account settings: avatar, nickname, gender, birthday,
 * signature, a photo album grid and an expandable extended profile. The text fields are filled
 * from the user returned by MyTask.getKeeperUser. The album URIs and the profile are fetched
 * through HttpXManager on a ThreadPool worker and applied to views through MainThreadHandler.post.
 * Each edit writes into mCurUser and its text view at once, then sends a partial User or ProfileVo
 * to the server in the background. Nickname, gender, birthday and avatar changes are also
 * broadcast through UserInfoChangeListener. Picked photos and the avatar and birthplace results
 * arrive in onActivityResult, which uploads them and rebuilds the grid through initAlbum.
 */
package com.velmerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akuan.friendk.R;
import com.velmerio.activities.ctrl.ProfileController;
import com.velmerio.dlgs.BaseDialog;
import com.velmerio.dlgs.BirthdayPickerDlg;
import com.velmerio.dlgs.DeleteAllFriendDlg;
import com.velmerio.dlgs.GenderSetDlg;
import com.velmerio.dlgs.InputDlg;
import com.velmerio.dlgs.LoadingDlg;
import com.velmerio.exceptions.MyException;
import com.velmerio.listeners.UserInfoChangeListener;
import com.velmerio.manager.HttpXManager;
import com.velmerio.task.InitTask;
import com.velmerio.task.MyTask;
import com.velmerio.ui.adapters.AlbumShowGridViewAdapter;
import com.velmerio.ui.views.CommonPopWindow;
import com.velmerio.utils.BitmapUtil;
import com.velmerio.utils.DisplayUtil;
import com.velmerio.utils.JsonUtil;
import com.velmerio.utils.LubanUtil;
import com.velmerio.utils.UmengUtil;
import com.velmerio.utils.ZUtil;
import com.velmerio.vos.ProfileVo;
import com.velmerio.vos.User;
import com.tpl.async.MainThreadHandler;
import com.tpl.async.ThreadPool;
import com.tpl.utils.LogUtil;
import com.tpl.utils.SysUtil;

import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.engine.PicassoEngine;
import io.valuesfeng.picker.utils.PicturePickerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_account_set)
public class AccountSetActivity extends AbsBaseActivity {
    /**
     * Request code given to the picture picker. A result is treated as album picks only when both
     * this code and RESULT_OK match.
     */
    public static final int PICTURE_PICKER_REQUEST_CODE = 0x100;

    @ViewInject(R.id.avatar) private ImageView mAvatarIv;
    @ViewInject(R.id.nick) private TextView mNickTv;
    @ViewInject(R.id.phone) private TextView mPhoneTv;
    @ViewInject(R.id.myid) private TextView mMyidTv;
    @ViewInject(R.id.gender) private TextView mGenderTv;
    @ViewInject(R.id.birthday) private TextView mBirthdayTv;
    @ViewInject(R.id.signature) private TextView mSignatureTv;
    @ViewInject(R.id.album_gv) private GridView mAlbumGv;
    @ViewInject(R.id.show_more_profile) private TextView mMoreProfileTv;
    @ViewInject(R.id.profile_layout) private LinearLayout mProfileLayout;

    /**
     * Edits write straight into this object, and background upload runnables read their values
     * back from it, so it must be assigned before any handler runs.
     */
    private User mCurUser;
    /**
     * Extended profile. It is fetched by initAlbum or by the show-more handler, whichever first
     * finds it null, and reused after that.
     */
    private ProfileVo mProfile;
    /**
     * Album image URIs, null until loaded. Uploads insert at index 0 and deletions remove an
     * entry; initAlbum then rebuilds the adapter from this same list instead of fetching again.
     */
    private List<String> mAlbumUris;
    /**
     * Number of picked pictures still pending. It is set to the pick count and decremented once
     * per picture, whether skipped or uploaded, and the loading dialog closes at zero. With 3
     * picks where one has no file path, it goes 3→2 at once, and the two uploads take it to 0.
     */
    private final AtomicInteger mAlbumChoosePicNum = new AtomicInteger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        initTitle();
        initData();
        initAlbum();
        ProfileController.get().init(this);

        // The market-audit check runs off the main thread, and its result is posted back because
        // the visibility changes must run on the UI thread. While auditing, the online-details and
        // more-profile entries are hidden.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean isMarketAuditing = InitTask.isMarketAuditing();
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isMarketAuditing) {
                            findViewById(R.id.online_details).setVisibility(View.GONE);
                            findViewById(R.id.show_more_profile).setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    private void initTitle() {
        TextView title = findViewById(R.id.title);
        title.setText("账户设置");
    }

    private void initData() {
        // initData dereferences this user with no null check, so a keeper user must exist before
        // this activity opens.
        mCurUser = MyTask.getKeeperUser();

        DisplayUtil.displayAvatar(mAvatarIv, mCurUser.icon, true);

        mNickTv.setText(mCurUser.nick);
        mPhoneTv.setText(mCurUser.phone);
        // The ID is shown with an "F" prefix, so uid 123 displays as "F123".
        mMyidTv.setText("F" + mCurUser.uid);
        // Any gender other than "M", including null, is shown as the second label.
        mGenderTv.setText("M".equals(mCurUser.gender)? "男":"女");
        // A null birthday or signature shows a placeholder text instead of an empty field.
        mBirthdayTv.setText(mCurUser.birthday==null? "未填写" : mCurUser.birthday);
        mSignatureTv.setText(mCurUser.signature==null? "未填写" : mCurUser.signature);
    }

    /**
     * The network fetch happens only while mAlbumUris is null. Calls made after an upload or
     * delete skip it and only rebuild the adapter from the in-memory list. The adapter is built on
     * the worker and attached on the main thread.
     */
    private void initAlbum() {
        final LoadingDlg loading = new LoadingDlg(this);
        loading.show();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAlbumUris == null) {
                        mProfile = HttpXManager.get().getProfile(mCurUser.uid);
                        if (mProfile != null) {
                            // The profile's album field holds JSON array text that is parsed into
                            // a string list. If the profile is null, the list stays null, and the
                            // next call fetches again.
                            mAlbumUris = JsonUtil.json2List(mProfile.album, String.class);
                        }
                    }

                    // The list may still be null here when the profile was missing. The true
                    // argument is passed to the adapter for the user's own album.
                    final AlbumShowGridViewAdapter adapter = new AlbumShowGridViewAdapter(AccountSetActivity.this
                            , mAlbumUris  , true);

                    /** 切换到UI主线程 */
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAlbumGv.setAdapter(adapter);
                            mAlbumGv.refreshDrawableState();
                        }
                    });
                } catch (MyException e) {
                    LogUtil.e(e);
                }
                // Runs after both success and a caught MyException, so the dialog never stays open
                // after a failed fetch.
                loading.dismiss();
            }
        });
    }

    @Event(type=AdapterView.OnItemClickListener.class, value=R.id.album_gv)
    private void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        String albumUri = (String) parent.getItemAtPosition(position);
        if (albumUri == null) {
            Picker.from(this)
                    .count(4)
                    .enableCamera(true)
                    .setEngine(new PicassoEngine())
                    .forResult(PICTURE_PICKER_REQUEST_CODE);
        } else if (position + 1 == 4) { // 查看更多
            Intent i = new Intent(this, AlbumActivity.class);
            i.putExtra("com.akuan.friendk.extra.IS_SELF", true);
            i.putStringArrayListExtra("com.akuan.friendk.extra.ARRAYLIST", ZUtil.list2ArrayList(mAlbumUris));
            startActivity(i);
        } else {
            Intent i = new Intent(this, AlbumViewerActivity.class);
            i.putExtra("com.akuan.friendk.extra.INT", position);
            ArrayList<String> albums = ZUtil.list2ArrayList(mAlbumUris);
            // The picker slot's null entry is stripped before the list is passed on. remove(null)
            // drops only the first null.
            if (albums.contains(null)) albums.remove(null);
            i.putStringArrayListExtra("com.akuan.friendk.extra.ARRAYLIST", albums);
            startActivity(i);
        }
    }

    @Event(type=AdapterView.OnItemLongClickListener.class, value=R.id.album_gv)
    private boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        String albumUri = (String) parent.getItemAtPosition(position);
        if (albumUri != null) {
            new CommonPopWindow(this, view, false, new CommonPopWindow.PopClickedListener() {
                @Override
                public void onClick() {
                    final LoadingDlg loading = new LoadingDlg(mContext);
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
                            // The local removal runs after the request whether or not it threw
                            // MyException.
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
        // Returning true consumes the long press, so no item click follows it, even on the empty
        // slot.
        return true;
    }

    @Event(type=View.OnClickListener.class
            , value={R.id.back, R.id.set_avatar
            , R.id.set_nick, R.id.online_details
            , R.id.set_gender, R.id.set_birthday
            , R.id.set_signature, R.id.delete_all_friends
            , R.id.show_more_profile})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.set_avatar:
                // Opens the avatar chooser with request code 0. Its result is handled by the
                // resultCode == 1 branch, which does not check the request code.
                startActivityForResult(new Intent(this, ChoosePicActivityx.class), 0);
                break;
            case R.id.set_nick:
                new InputDlg(this, "昵称", mCurUser.nick, new BaseDialog.DialogClickListener() {
                    @Override
                    public void onOK(String content) {
                        // The view and mCurUser change before the server call. A failure there is
                        // only logged, so the screen keeps the new value.
                        mCurUser.nick = content;
                        mNickTv.setText(content);

                        /** 更新到服务端 */
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                // A fresh User carrying only the nickname is sent, so the other
                                // fields go out unset.
                                User u = new User();
                                u.nick = mCurUser.nick;
                                try {
                                    HttpXManager.get().updateUser(u);
                                } catch (MyException e) {
                                    LogUtil.e(e);
                                }
                            }
                        });

                        /** 发送通知 */
                        User u = new User();
                        // A separate User is built for the change notification; it carries the
                        // same single field as the upload.
                        u.nick = mCurUser.nick;
                        UserInfoChangeListener.get().triggerOnUserInfoChangeListener(u);
                    }
                }).show();
                break;
            case R.id.online_details:
                startActivity(new Intent(this, OnlineDetailsActivity.class));
                break;
            case R.id.set_gender:
                // The dialog starts on male when the current gender is "M".
                new GenderSetDlg(this, "M".equals(mCurUser.gender), new BaseDialog.DialogClickListener() {
                    @Override
                    public void onOK(String content) {
                        mCurUser.gender = content;
                        // content must be non-null here, since equals is called on it.
                        mGenderTv.setText(content.equals("M")? "男" : "女");

                        /** 更新到服务端 */
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                User u = new User();
                                u.gender = mCurUser.gender;
                                try {
                                    HttpXManager.get().updateUser(u);
                                } catch (MyException e) {
                                    LogUtil.e(e);
                                }
                            }
                        });

                        /** 发送通知 */
                        User u = new User();
                        u.gender = mCurUser.gender;
                        UserInfoChangeListener.get().triggerOnUserInfoChangeListener(u);
                    }
                }).show();
                break;
            case R.id.set_birthday:
                new BirthdayPickerDlg(this, mCurUser.birthday, new BaseDialog.DialogClickListener() {
                    @Override
                    public void onOK(String content) {
                        // The birthday follows the same order: local state, then background
                        // upload, then notification.
                        mCurUser.birthday = content;
                        mBirthdayTv.setText(content);

                        /** 更新到服务端 */
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                User u = new User();
                                u.birthday = mCurUser.birthday;
                                try {
                                    HttpXManager.get().updateUser(u);
                                } catch (MyException e) {
                                    LogUtil.e(e);
                                }
                            }
                        });

                        /** 发送通知 */
                        User u = new User();
                        u.birthday = mCurUser.birthday;
                        UserInfoChangeListener.get().triggerOnUserInfoChangeListener(u);
                    }
                }).show();
                break;
            case R.id.set_signature:
                new InputDlg(this, "个性签名", mCurUser.signature, new BaseDialog.DialogClickListener() {
                    @Override
                    public void onOK(String content) {
                        // Unlike the other edits, a signature change is uploaded but not
                        // broadcast.
                        mCurUser.signature = content;
                        mSignatureTv.setText(content);

                        /** 更新到服务端 */
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                User u = new User();
                                u.signature = mCurUser.signature;
                                try {
                                    HttpXManager.get().updateUser(u);
                                } catch (MyException e) {
                                    LogUtil.e(e);
                                }
                            }
                        });
                    }
                }).show();
                break;
            case R.id.delete_all_friends:
                new DeleteAllFriendDlg(this).show();
                break;
            case R.id.show_more_profile:
                // Shows the extended profile. The profile is fetched only if no earlier call has
                // loaded it. On success the link is hidden and the controller's view is appended.
                // On MyException a toast is shown and the link stays visible.
                final LoadingDlg loading = new LoadingDlg(this);
                loading.show();
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mProfile == null) {
                                mProfile = HttpXManager.get().getProfile(mCurUser.uid);
                            }
                            MainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mMoreProfileTv.setVisibility(View.GONE);
                                    mProfileLayout.setVisibility(View.VISIBLE);
                                    // Each successful run appends another view. The link is hidden
                                    // after the first, which normally stops repeats.
                                    mProfileLayout.addView(ProfileController.get().getView(mProfile));
                                }
                            });
                        } catch (MyException e) {
                            LogUtil.e(e);
                            MainThreadHandler.makeToast("加载失败~_~");
                        }
                        loading.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICTURE_PICKER_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            final LoadingDlg loading = new LoadingDlg(this, "上传中...");
            loading.show();

            List<Uri> pictureUris = PicturePickerUtils.obtainResult(data);
            // The counter is set before any upload starts, so a fast upload cannot take it to zero
            // early.
            mAlbumChoosePicNum.set(pictureUris.size());
            for (Uri uri : pictureUris) {
                // A URI with no resolvable file path is reported and skipped, and it still counts
                // down toward closing the dialog.
                String filePath = SysUtil.getFileRealPath(this, uri);
                if (filePath == null) {
                    MainThreadHandler.makeToast("图片读取出错，请重新选择!");
                    UmengUtil.reportError("[AccountSetActivity-onActivityResult]->ERROR", "filePath==NULL,uri=" + uri);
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
                            // Uploads run one worker each, in parallel. Every returned URI goes to
                            // the front of the list, then initAlbum is posted; because the list is
                            // non-null, it only rebuilds the adapter.
                            String albumUri = HttpXManager.get().uploadAlbum(file);
                            if (mAlbumUris == null) {
                                mAlbumUris = new ArrayList<>();
                            }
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
                        // Decremented after both success and failure, so the dialog closes once
                        // every picture has finished.
                        if (mAlbumChoosePicNum.decrementAndGet() == 0) {
                            loading.dismiss();
                        }
                    }
                });
            }
        } else if (resultCode == 1) { // 更换头像
            // Avatar result: the bitmap comes from the "data" extra. It is shown as a circle at
            // once, then converted to a file and uploaded on a worker.
            final Bitmap photo = data.getExtras().getParcelable("data");
            if (photo != null) {
                mAvatarIv.setImageBitmap(BitmapUtil.toCircle(photo));

                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        /** 压缩图片 */
                        File avatarFile = LubanUtil.bitmap2File(photo);
                        if (avatarFile == null) {
                            MainThreadHandler.makeToast("出错了！");
                        } else {
                            try {
                                // If the upload throws, icon keeps its previous value, and the
                                // notification below is still sent with it.
                                mCurUser.icon = HttpXManager.get().uploadAvatar(mCurUser.uid, avatarFile);
                            } catch (MyException e) {
                                LogUtil.e(e);
                            }
                            // Recycled after the file conversion and the upload attempt, so this
                            // bitmap must not be used after this line.
                            photo.recycle();

                            /** 发送通知 */
                            User u = new User();
                            u.icon = mCurUser.icon;
                            UserInfoChangeListener.get().triggerOnUserInfoChangeListener(u);
                        }
                    }
                });

            }
        } else if (resultCode == 2) { // 更换出生地
            final LoadingDlg loading = new LoadingDlg(this);
            loading.show();
            final String birthplace = data.getStringExtra("com.akuan.friendk.extra.STRING");
            // The birthplace is pushed to the controller at once. The server receives a ProfileVo
            // with only birthplace set, and the dialog closes whether or not that call threw.
            ProfileController.get().setBirthplace(birthplace);
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ProfileVo profile = new ProfileVo();
                    profile.birthplace = birthplace;
                    try {
                        HttpXManager.get().updateProfile(profile);
                    } catch (MyException e) {
                        LogUtil.e(e);
                    }
                    loading.dismiss();
                }
            });
        }
    }

}
