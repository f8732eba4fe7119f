/*
 * A process-wide singleton that builds the extra profile section. init must be called with the
 * hosting Activity before getView, which inflates the section, shows the birthplace and starts the
 * birthplace chooser for result on that Activity. setBirthplace then updates the text view from
 * the most recent getView.
 */
package com.velmerio.activities.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.akuan.friendk.R;
import com.velmerio.activities.ChooseBirthplaceActivity;
import com.velmerio.vos.ProfileVo;

/** 账户页“更多资料”：出生地 */
public class ProfileController {
    private static final ProfileController sInstance = new ProfileController();

    private Activity mActivity;
    /**
     * Set by getView, so setBirthplace needs getView to have run first.
     */
    private TextView mBirthplaceTv;

    public static ProfileController get() {
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public View getView(ProfileVo profile) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_profile, null);
        mBirthplaceTv = view.findViewById(R.id.birthplace);
        setBirthplace(profile.birthplace);
        view.findViewById(R.id.set_birthplace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses request code 0; the chooser replies with result code 2 and the text in its
                // string extra.
                mActivity.startActivityForResult(new Intent(mActivity, ChooseBirthplaceActivity.class), 0);
            }
        });
        return view;
    }

    public void setBirthplace(String birthplace) {
        // Null or empty shows a not-filled placeholder instead.
        mBirthplaceTv.setText(TextUtils.isEmpty(birthplace) ? "未填写" : birthplace);
    }
}
