/*
 * Robolectric tests for the account screen and the screens and dialogs it opens, run against the
 * test server from AppTest, which holds per-user albums, users, files, friends, online records and
 * birthplaces. Each test seeds the server, opens the screen, then drives taps, dialog answers and
 * activity results. It calls settle so that background work and main-thread posts finish before it
 * checks the views, the server state and the kept user.
 */
package com.velmerio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.akuan.friendk.R;
import com.velmerio.activities.AccountSetActivity;
import com.velmerio.activities.AlbumActivity;
import com.velmerio.activities.AlbumViewerActivity;
import com.velmerio.activities.ChooseBirthplaceActivity;
import com.velmerio.activities.OnlineDetailsActivity;
import com.velmerio.utils.JsonUtil;
import com.velmerio.vos.User;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

public class AccountSetActivityTest extends AppTest {

    private AccountSetActivity open(String... album) throws Exception {
        // Pictures are added to the test user's album before the screen loads, so they show up at
        // creation.
        server.albums.get("10086").addAll(Arrays.asList(album));
        // Starting from the launch intent opens the screen the way the app starts.
        Intent launch = x.app().getPackageManager().getLaunchIntentForPackage("com.akuan.friendk");
        AccountSetActivity a = Robolectric.buildActivity(AccountSetActivity.class, launch).setup().get();
        // Lets the initial background loads finish so the views are filled.
        settle();
        return a;
    }

    /** the kept user as the next start of the app reads it */
    private static User kept() {
        // Reads preferences directly rather than the in-memory cache, proving the change was saved
        // to disk.
        return JsonUtil.fromJson(x.app().getSharedPreferences("keeper", 0).getString("user", null), User.class);
    }

    /**
     * Fills the latest input dialog and taps OK, then idles the main looper so posted work and
     * dismiss listeners run.
     */
    private static void answer(String content) {
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dlg).getView()).setText(content);
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsKeptUserAndAlbumWithAddCell() throws Exception {
        AccountSetActivity a = open("u1", "u2");
        assertEquals("账户设置 阿宽 13800000000 F10086 男 未填写 未填写", String.join(" ", text(a, R.id.title), text(a, R.id.nick)
                , text(a, R.id.phone), text(a, R.id.myid), text(a, R.id.gender), text(a, R.id.birthday), text(a, R.id.signature)));
        // Two pictures plus the owner's add cell make three cells, with the null cell last.
        assertEquals(3, ((GridView) a.findViewById(R.id.album_gv)).getCount());
        assertNull(cell(a, 2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.online_details).getVisibility());
    }

    @Test
    public void fourthCellOpensAlbumOthersOpenViewer() throws Exception {
        AccountSetActivity a = open("u1", "u2", "u3", "u4", "u5");
        // Five pictures are capped at four preview cells.
        assertEquals(4, ((GridView) a.findViewById(R.id.album_gv)).getCount());
        // The last preview cell opens the full album with all five URIs and the owner flag.
        tapCell(a, 3);
        Intent album = shadowOf(a).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(album.getBooleanExtra("com.akuan.friendk.extra.IS_SELF", false));
        assertEquals(5, album.getStringArrayListExtra("com.akuan.friendk.extra.ARRAYLIST").size());
        tapCell(a, 1);
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(AlbumViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer starts at the tapped index.
        assertEquals(1, viewer.getIntExtra("com.akuan.friendk.extra.INT", -1));
    }

    @Test
    public void marketAuditHidesOnlineDetailsAndMoreProfile() throws Exception {
        // When the server reports this version under audit, both entries are hidden.
        server.auditVersion = "1.0";
        AccountSetActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.online_details).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.show_more_profile).getVisibility());
    }

    @Test
    public void addCellUploadsPickedPicturesAndToldOfUnreadable() throws Exception {
        AccountSetActivity a = open("u1");
        // After one picture, position 1 is the add cell.
        tapCell(a, 1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File picture = new File(a.getCacheDir(), "p.jpg");
        // Three bytes do not decode as an image, yet the upload must still go through.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Intent picked = new Intent().setData(Uri.fromFile(picture));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
        settle();
        List<String> album = server.albums.get("10086");
        assertEquals(2, album.size());
        // After the reload, cell 0 must show the server's first album entry.
        assertEquals(album.get(0), cell(a, 0));
        // The loading dialog must be closed after a success and after a failure alike.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A file that cannot be read must give an error toast and leave the album at two entries.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked.setData(Uri.fromFile(new File("/gone.jpg"))));
        settle();
        assertEquals("图片读取出错，请重新选择!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, album.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void longPressDeletesPicture() throws Exception {
        AccountSetActivity a = open("u1", "u2");
        GridView gv = a.findViewById(R.id.album_gv);
        // The long-press listener is called directly, then the popup's only view, the delete
        // label, is clicked.
        gv.getOnItemLongClickListener().onItemLongClick(gv, gv.getChildAt(0), 0, 0);
        shadowOf(x.app()).getLatestPopupWindow().getContentView().performClick();
        settle();
        assertEquals(Arrays.asList("u2"), server.albums.get("10086"));
        // After deletion the grid reloads with the remaining picture followed by the add cell.
        assertEquals(Arrays.asList("u2", null), Arrays.asList(cell(a, 0), cell(a, 1)));
    }

    @Test
    public void avatarIsUploadedAndKept() throws Exception {
        AccountSetActivity a = open();
        tap(a, R.id.set_avatar);
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Result code 1 with a Bitmap under "data" matches what ChoosePicActivityx returns.
        shadowOf(a).receiveResult(choose, 1, new Intent().putExtra("data", photo));
        settle();
        String icon = server.users.get("10086").icon;
        // The stored icon URI's path must name a file the server received.
        assertTrue(server.files.containsKey(Uri.parse(icon).getPath()));
        // The kept user must carry the same icon, so it survives a restart.
        assertEquals(icon, kept().icon);
    }

    @Test
    public void editsReachServerAndAreKept() throws Exception {
        AccountSetActivity a = open();
        tap(a, R.id.set_nick);
        answer("小宽");
        tap(a, R.id.set_signature);
        answer("你好");
        tap(a, R.id.set_gender);
        // Item 1 is the second choice, which is sent as F.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        tap(a, R.id.set_birthday);
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is 0-based here, so index 4 must come back as month 05.
        birthday.updateDate(1990, 4, 20);
        birthday.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("小宽 你好 女 1990-05-20", String.join(" ", text(a, R.id.nick), text(a, R.id.signature)
                , text(a, R.id.gender), text(a, R.id.birthday)));
        User u = server.users.get("10086");
        // The phone must be unchanged on the server, since only set fields are sent.
        assertEquals("小宽 你好 F 1990-05-20 13800000000", String.join(" ", u.nick, u.signature, u.gender, u.birthday, u.phone));
        assertEquals("小宽 F 1990-05-20", String.join(" ", kept().nick, kept().gender, kept().birthday));
    }

    @Test
    public void onlineDetailsListServerRecords() throws Exception {
        // Two records are seeded, and the second must appear at row 1.
        server.online.get("10086").addAll(Arrays.asList("2026-12-01 08:00", "2026-12-02 21:30"));
        AccountSetActivity a = open();
        tap(a, R.id.online_details);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(OnlineDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen is built from the intent the account screen started.
        Activity d = Robolectric.buildActivity(OnlineDetailsActivity.class, details).setup().get();
        settle();
        assertEquals("在线详情", text(d, R.id.title));
        assertEquals("2026-12-02 21:30", ((ListView) d.findViewById(R.id.online_lv)).getItemAtPosition(1));
    }

    @Test
    public void deleteAllFriendsOnConfirm() throws Exception {
        server.friends.get("10086").addAll(Arrays.asList("1", "2"));
        AccountSetActivity a = open();
        tap(a, R.id.delete_all_friends);
        // Confirming runs the delete on the worker thread, and settle waits for it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(server.friends.get("10086").isEmpty());
    }

    @Test
    public void moreProfileShowsAndChangesBirthplace() throws Exception {
        // A stored birthplace must appear once the extra profile loads, and the show button must
        // hide.
        server.birthplaces.put("10086", "杭州");
        AccountSetActivity a = open();
        tap(a, R.id.show_more_profile);
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.show_more_profile).getVisibility());
        assertEquals("杭州", text(a, R.id.birthplace));

        tap(a, R.id.set_birthplace);
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        // The chooser is built on its own and answered, then its recorded result is fed back to
        // the account screen by hand.
        Activity chooser = Robolectric.buildActivity(ChooseBirthplaceActivity.class, choose).setup().get();
        answer("苏州");
        // OK dismisses the dialog, whose listener finishes the chooser.
        assertTrue(chooser.isFinishing());
        shadowOf(a).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        settle();
        assertEquals("苏州", text(a, R.id.birthplace));
        // The new birthplace must reach the server as well.
        assertEquals("苏州", server.birthplaces.get("10086"));
    }

    @Test
    public void moreProfileFailureKeepsButton() throws Exception {
        // Stopping the server makes the profile request fail.
        server.stop();
        AccountSetActivity a = open();
        tap(a, R.id.show_more_profile);
        settle();
        assertEquals("加载失败~_~", ShadowToast.getTextOfLatestToast());
        // After the failure the show button must stay visible and the loading dialog must be
        // closed.
        assertEquals(View.VISIBLE, a.findViewById(R.id.show_more_profile).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backCloses() throws Exception {
        AccountSetActivity a = open();
        tap(a, R.id.back);
        // The back button must finish the screen.
        assertTrue(a.isFinishing());
    }
}
