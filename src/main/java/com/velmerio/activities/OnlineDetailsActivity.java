/*
 * Lists the current user's online records fetched from the server. The blocking request runs on
 * the shared worker thread, and the resulting list is posted back to the main thread to fill the
 * ListView. On failure it logs and shows a toast, leaving the list empty.
 */
package com.velmerio.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.akuan.friendk.R;
import com.tpl.async.MainThreadHandler;
import com.tpl.async.ThreadPool;
import com.tpl.utils.LogUtil;
import com.velmerio.exceptions.MyException;
import com.velmerio.manager.HttpXManager;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_online_details)
public class OnlineDetailsActivity extends AbsBaseActivity {
    @ViewInject(R.id.title) private TextView mTitleTv;
    @ViewInject(R.id.online_lv) private ListView mOnlineLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mTitleTv.setText("在线详情");
        // getOnlineRecords blocks on the network, so it must not run on the main thread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<String> records = HttpXManager.get().getOnlineRecords();
                    // Views may only be touched on the main thread, hence the post.
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each record is shown as plain text, one per row.
                            mOnlineLv.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, records));
                        }
                    });
                } catch (MyException e) {
                    LogUtil.e(e);
                    MainThreadHandler.makeToast("加载失败~_~");
                }
            }
        });
    }

    /**
     * Only the back button is bound, so any click here closes the screen.
     */
    @Event(type=View.OnClickListener.class, value={R.id.back})
    private void onClick(View v) {
        finish();
    }
}
