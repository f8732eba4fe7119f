/*
 * Drives AlbumActivity and AlbumViewerActivity under Robolectric against the loopback AppServer
 * that AppTest starts for user 10086. Each album test seeds the server with two picture URLs and
 * passes the same list to the activity in its intent. It then checks both the grid and the
 * server's list after each action, calling settle() wherever a request runs on the pool.
 */
package com.velmerio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.akuan.friendk.R;
import com.velmerio.activities.AlbumActivity;
import com.velmerio.activities.AlbumViewerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.xutils.x;

public class AlbumActivityTest extends AppTest {

    private Activity open(boolean isSelf) throws Exception {
        // login() has already made an empty list for 10086, and the server's list must hold the
        // same URLs as the intent, because a delete is matched by URL.
        server.albums.get("10086").addAll(Arrays.asList("u1", "u2"));
        Intent i = new Intent(x.app(), AlbumActivity.class).putExtra("com.akuan.friendk.extra.IS_SELF", isSelf)
                .putStringArrayListExtra("com.akuan.friendk.extra.ARRAYLIST", new ArrayList<>(Arrays.asList("u1", "u2")));
        return Robolectric.buildActivity(AlbumActivity.class, i).setup().get();
    }

    @Test
    public void ownAlbumAddsViewsAndDeletes() throws Exception {
        Activity a = open(true);
        assertEquals("相册", text(a, R.id.title));
        // The two pictures fill cells 0 and 1, and cell 2 holds null; in the own album, tapping
        // that null cell opens the picker.
        assertNull(cell(a, 2));
        tapCell(a, 1);
        Intent viewer = shadowOf(a).getNextStartedActivity();
        // The viewer gets the tapped position, 1, not the URL.
        assertEquals(1, viewer.getIntExtra("com.akuan.friendk.extra.INT", -1));

        tapCell(a, 2);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File picture = new File(a.getCacheDir(), "p.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // Only setData is given, with no ClipData, so the picker's result reader returns this
        // single URI.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        // AppServer inserts each upload at index 0, so the new URL comes first in both the server
        // list and the grid.
        String added = server.albums.get("10086").get(0);
        assertEquals(Arrays.asList(added, "u1", "u2", null), Arrays.asList(cell(a, 0), cell(a, 1), cell(a, 2), cell(a, 3)));

        GridView gv = a.findViewById(R.id.album_gv);
        // Long-pressing cell 1 (u1) opens a popup, and clicking its content view removes that URL
        // on the server and from the grid.
        gv.getOnItemLongClickListener().onItemLongClick(gv, gv.getChildAt(1), 1, 1);
        shadowOf(x.app()).getLatestPopupWindow().getContentView().performClick();
        settle();
        assertEquals(Arrays.asList(added, "u2"), server.albums.get("10086"));
        assertEquals("u2", cell(a, 1));

        tap(a, R.id.back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void othersAlbumIsViewOnly() throws Exception {
        Activity a = open(false);
        GridView gv = a.findViewById(R.id.album_gv);
        assertEquals(2, gv.getCount());
        // The listener exists, since the call would throw otherwise, but for another user's album
        // it opens no popup.
        gv.getOnItemLongClickListener().onItemLongClick(gv, gv.getChildAt(0), 0, 0);
        assertNull(shadowOf(x.app()).getLatestPopupWindow());
    }

    @Test
    public void viewerMovesThroughAlbum() throws Exception {
        Intent i = new Intent(x.app(), AlbumViewerActivity.class).putExtra("com.akuan.friendk.extra.INT", 1)
                .putStringArrayListExtra("com.akuan.friendk.extra.ARRAYLIST", new ArrayList<>(Arrays.asList("u1", "u2")));
        Activity v = Robolectric.buildActivity(AlbumViewerActivity.class, i).setup().get();
        // The title is the 1-based position over the count, so index 1 of 2 shows 2/2.
        assertEquals("2/2", text(v, R.id.title));
        tap(v, R.id.picture);
        assertEquals("1/2", text(v, R.id.title));
        tap(v, R.id.back);
        assertTrue(v.isFinishing());
    }
}
