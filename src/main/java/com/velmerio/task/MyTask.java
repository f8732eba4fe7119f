/*
 * Holds the current user in memory and in shared preferences as JSON. getKeeperUser loads it
 * lazily on first use, keepUser replaces and saves it, and a listener registered when the class
 * loads saves the in-memory user again after any user-info change.
 */
package com.velmerio.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmerio.listeners.UserInfoChangeListener;
import com.velmerio.utils.JsonUtil;
import com.velmerio.vos.User;

import org.xutils.x;

public class MyTask {
    private static User sKeeperUser;

    static {
        /** 用户信息变更后重新保存 */
        UserInfoChangeListener.get().addOnUserInfoChangeListener(new UserInfoChangeListener.OnUserInfoChangeListener() {
            @Override
            public void onUserInfoChange(User user) {
                // The argument is ignored and the cached object is re-saved, so changes must be
                // made on that object before triggering.
                keepUser(getKeeperUser());
            }
        });
    }

    /** 全局唯一的当前用户对象 */
    public static synchronized User getKeeperUser() {
        if (sKeeperUser == null) {
            // With nothing stored, parsing null gives null, so the next call tries to read again.
            sKeeperUser = JsonUtil.fromJson(prefs().getString("user", null), User.class);
        }
        return sKeeperUser;
    }

    /** 登录时保存用户 */
    public static synchronized void keepUser(User user) {
        sKeeperUser = user;
        // The field is set first so readers see the new user at once; apply writes to disk
        // asynchronously.
        prefs().edit().putString("user", JsonUtil.toJson(user)).apply();
    }

    private static SharedPreferences prefs() {
        return x.app().getSharedPreferences("keeper", Context.MODE_PRIVATE);
    }
}
