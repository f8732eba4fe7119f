/*
 * A process-wide registry that passes a user change to every registered listener, synchronously on
 * the caller's thread and in registration order.
 */
package com.velmerio.listeners;

import com.velmerio.vos.User;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserInfoChangeListener {
    public interface OnUserInfoChangeListener {
        void onUserInfoChange(User user);
    }

    private static final UserInfoChangeListener sInstance = new UserInfoChangeListener();
    /**
     * Copy-on-write lets listeners be added during a trigger without an exception; listeners added
     * mid-trigger are not called until the next one.
     */
    private final List<OnUserInfoChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public static UserInfoChangeListener get() {
        return sInstance;
    }

    public void addOnUserInfoChangeListener(OnUserInfoChangeListener l) {
        // Duplicates are not checked, so a listener added twice is called twice.
        mListeners.add(l);
    }

    public void triggerOnUserInfoChangeListener(User user) {
        for (OnUserInfoChangeListener l : mListeners) {
            l.onUserInfoChange(user);
        }
    }
}
