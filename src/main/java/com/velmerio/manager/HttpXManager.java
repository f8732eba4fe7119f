/*
 * A singleton front for the app's HTTP API. Each public method maps to one path on the configured
 * server, sends its fields as query parameters and optionally one file, and then either parses the
 * JSON reply or returns the raw body. Every call goes through request, which blocks until the
 * reply arrives, so callers must run off the main thread and handle MyException.
 */
package com.velmerio.manager;

import com.akuan.friendk.R;
import com.velmerio.exceptions.MyException;
import com.velmerio.task.MyTask;
import com.velmerio.utils.JsonUtil;
import com.velmerio.vos.ProfileVo;
import com.velmerio.vos.User;

import java.io.File;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpXManager {
    private static final HttpXManager sInstance = new HttpXManager();

    public static HttpXManager get() {
        return sInstance;
    }

    public ProfileVo getProfile(String uid) throws MyException {
        // The body is parsed as a JSON object into ProfileVo.
        return JsonUtil.fromJson(request(HttpMethod.GET, "profile", null, "id", uid), ProfileVo.class);
    }

    /** album是一个URI时删除该图片；birthplace不为空时更新出生地 */
    public void updateProfile(ProfileVo profile) throws MyException {
        request(HttpMethod.POST, "profile", null, "album", profile.album, "birthplace", profile.birthplace);
    }

    /** 只发送设置了的字段 */
    public void updateUser(User user) throws MyException {
        request(HttpMethod.POST, "user", null, "nick", user.nick, "gender", user.gender
                , "birthday", user.birthday, "signature", user.signature);
    }

    public String uploadAlbum(File file) throws MyException {
        // Returns the response body as is, unparsed.
        return request(HttpMethod.POST, "album", file);
    }

    public String uploadAvatar(String uid, File file) throws MyException {
        return request(HttpMethod.POST, "avatar", file, "id", uid);
    }

    public boolean isMarketAuditing(String version) throws MyException {
        // Any body other than "true", ignoring case, counts as false.
        return Boolean.parseBoolean(request(HttpMethod.GET, "audit", null, "version", version));
    }

    public void deleteAllFriends() throws MyException {
        request(HttpMethod.POST, "friends/delete", null);
    }

    public List<String> getOnlineRecords() throws MyException {
        // Expects the body to be a JSON array of strings.
        return JsonUtil.json2List(request(HttpMethod.GET, "online", null), String.class);
    }

    /** pairs：参数名、值交替，值为null的不发送 */
    private String request(HttpMethod method, String path, File file, String... pairs) throws MyException {
        RequestParams params = new RequestParams(x.app().getString(R.string.server_url) + path);
        // Every request carries the kept user's uid, so a user must be kept before any call.
        params.addQueryStringParameter("uid", MyTask.getKeeperUser().uid);
        // Walks name and value pairs two at a time, so pairs must have even length: ("nick", "a",
        // "gender", null) sends only nick=a.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                params.addQueryStringParameter(pairs[i], pairs[i + 1]);
            }
        }
        if (file != null) {
            // Only the file goes in the body; every other field stays in the query string.
            params.addBodyParameter("file", file);
        }
        try {
            return x.http().requestSync(method, params, String.class);
        } catch (Throwable e) {
            throw new MyException(e);
        }
    }
}
