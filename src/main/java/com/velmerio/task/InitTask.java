/*
 * Asks the server whether this installed version is under market audit, reading the version name
 * from the package manager.
 */
package com.velmerio.task;

import com.tpl.utils.LogUtil;
import com.velmerio.manager.HttpXManager;

import org.xutils.x;

public class InitTask {
    /** 问不到时按否处理 */
    public static boolean isMarketAuditing() {
        try {
            String version = x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionName;
            return HttpXManager.get().isMarketAuditing(version);
        } catch (Exception e) {
            LogUtil.e(e);
            return false;
        }
    }
}
