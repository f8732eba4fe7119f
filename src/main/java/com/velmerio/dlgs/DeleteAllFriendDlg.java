/*
 * Confirmation dialog that, on OK, deletes all of the current user's friends on the server from
 * the worker thread, then reports success or failure with a toast.
 */
package com.velmerio.dlgs;

import android.content.Context;
import android.content.DialogInterface;

import com.tpl.async.MainThreadHandler;
import com.tpl.async.ThreadPool;
import com.tpl.utils.LogUtil;
import com.velmerio.exceptions.MyException;
import com.velmerio.manager.HttpXManager;

public class DeleteAllFriendDlg extends BaseDialog {
    public DeleteAllFriendDlg(Context context) {
        super(context, "删除所有好友");
        setMessage("确定删除所有好友吗？");
        setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The click listener runs on the main thread, so the blocking request is moved to
                // ThreadPool.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpXManager.get().deleteAllFriends();
                            // makeToast posts to the main thread, since this code runs on the
                            // worker.
                            MainThreadHandler.makeToast("已删除所有好友");
                        } catch (MyException e) {
                            // Failures arrive wrapped in MyException and are not retried.
                            LogUtil.e(e);
                            MainThreadHandler.makeToast("删除失败~_~");
                        }
                    }
                });
            }
        });
    }
}
