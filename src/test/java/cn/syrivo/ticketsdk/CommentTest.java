/*
 * Tests that drive the movie-detail, movie-comment, comment-area and leave-comment screens against
 * the shared stub server, then check both what the screens show and what the server stored. Setup
 * goes straight to the server through api, comment, myLatest and myReports, often as the seeded
 * user "13900000000" while the app is logged in as a fresh member from newMember. The screens are
 * opened with open and read through row, tap and dialogText. Each check waits with waitUntil,
 * because replies come back on the main looper. Several tests change the default locale or a
 * server handler and restore them in finally blocks, so later tests see the usual setup.
 */
package cn.syrivo.ticketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.impl.CinemaActivity;
import cn.syrivo.ticketsdk.activity.impl.CommentActivity;
import cn.syrivo.ticketsdk.activity.impl.LeaveCommentActivity;
import cn.syrivo.ticketsdk.activity.impl.LoginActivity;
import cn.syrivo.ticketsdk.activity.impl.MovieCommentActivity;
import cn.syrivo.ticketsdk.activity.impl.MovieDetailActivity;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.CommentAdapter;
import cn.syrivo.ticketsdk.adapter.MyCommentAdapter;
import cn.syrivo.ticketsdk.adapter.MyReportAdapter;
import cn.syrivo.ticketsdk.adapter.UploadImageAdapter;
import cn.syrivo.ticketsdk.bean.ItemComment;
import cn.syrivo.ticketsdk.bean.ItemMyReport;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;
import stubserver.Handler;
import stubserver.StubServer;

/** Movie details and the club's comments: read, like, report, write, jump, delete, my reports. */
public class CommentTest extends AppTestBase {
    /**
     * Counter behind newMember's phone numbers. It starts from System.nanoTime() so that runs
     * against a long-lived server are unlikely to reuse numbers, and it is incremented before each
     * use.
     */
    private static int sPhone = (int) (System.nanoTime() % 90000000);

    // ---- the stand-in, for setting up state as other users ----

    private static JSONObject api(String path, Object... kv) throws Exception {
        // Posts the name/value pairs as a fresh JSON body, with no saved login added. Unlike
        // AppTestBase.call, it does not assert success, so callers check errorCode themselves
        // where it matters.
        return post(path, new JSONObject(), kv);
    }

    /** Registers a new member and logs the app in as it. */
    private static String newMember() throws Exception {
        // Pads the counter to eight digits after "137". For example, sPhone 41 becomes 42 and
        // gives "13700000042". The modulo keeps the number at eight digits once the counter passes
        // 99,999,999.
        String phone = "137" + String.format("%08d", ++sPhone % 100000000);
        // Registration needs an SMS code, so it is fetched from the server with sendSms for the
        // same phone before the register call.
        api("dydkRegister", "username", phone, "password", "pw1234", "smsCode", server.sendSms(phone),
                "realName", "王五", "orgniz", "");
        // Saves the login the way the app does, so screens opened afterwards act as this member
        // and ConstansUtil.mUser/mToken point at it.
        ConstansUtil.saveUserLogin(phone, server.login(phone), RuntimeEnvironment.getApplication());
        // The phone doubles as the user name for later comment and api calls.
        return phone;
    }

    /** Leaves a comment as user and returns its id. */
    private static int comment(String user, String movie, int father, String text) throws Exception {
        // Logs the given user in at the server for a token, independently of the login the app has
        // saved. This lets the seeded user comment while the app stays logged in as someone else.
        String token = server.login(user);
        // An empty movie id posts to the comment area rather than to a movie, and father_id 0
        // makes a top-level comment. J18 passes a real id to create a reply.
        JSONObject r = api("leaveMessage", "user", user, "token", token, "comment", text, "movie_id", movie,
                "father_id", father, "hidden_organize", "0");
        // Fails the test at once if the server refused the comment, before the id lookup would
        // pick up an older comment.
        assertEquals(0, r.getInt("errorCode"));
        // Takes the first entry of the user's own comments on page 1 as the new one. This relies
        // on the server listing a user's comments newest first.
        return api("getDydkMessage", "user", user, "token", token, "user_id", user, "page", 1)
                .getJSONArray("list").getJSONObject(0).getInt("id");
    }

    /** The newest comment of the logged-in user, as the stand-in has it. */
    private static JSONObject myLatest() throws Exception {
        // Reads the app's saved login, so it reports on whoever newMember or loginSeeded last
        // logged in.
        return api("getDydkMessage", "user", ConstansUtil.mUser, "token", ConstansUtil.mToken,
                "user_id", ConstansUtil.mUser, "page", 1).getJSONArray("list").getJSONObject(0);
    }

    /** The reports of the logged-in user. */
    private static JSONArray myReports() throws Exception {
        // Only page 1 is read. That is enough here, because each test that counts reports starts
        // from a new member.
        return api("myReportedMessage", "user", ConstansUtil.mUser, "token", ConstansUtil.mToken, "page", 1)
                .getJSONArray("list");
    }

    // ---- the screens ----

    private static <T extends Activity> T open(Class<T> cls, Object... extras) {
        // The intent targets the activity class directly. buildActivity(...).setup() below then
        // takes it through create, start, resume and visible, so views and first requests exist on
        // return.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // The extras come as key/value pairs. Integer values go in as int extras and all others
        // are cast to String, so only those two value types can be passed.
        for (int i = 0; i < extras.length; i += 2) {
            // Integer extras are needed where the screens read ints, such as from_key and
            // father_id.
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        // The activity is returned already resumed, but its network replies have not been
        // processed yet. Callers wait with waitUntil before reading lists.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Gives the row view at an adapter position, scrolling to it first so the RecyclerView has a
     * bound holder for it.
     */
    private static View row(RecyclerView list, int position) {
        // Rows off screen have no holder. Scrolling plus idling the main looper lets the layout
        // pass create one.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The holder is looked up by adapter position, which counts header-free data rows plus any
        // load-more row the adapter appends.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks a child view of a row by id. It then idles the main looper, so click handlers that
     * post work have run before the caller checks the result.
     */
    private static void tap(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The comment shown in a row of a comment list. */
    private static String commentAt(RecyclerView list, int position) {
        // Reads the comment text view of the row; used to check both order and content of comment
        // lists.
        return text(row(list, position), R.id.item_comment__comment);
    }

    /** The latest dialog that holds a view with the text. */
    private static View dialogText(String label) {
        // Walks the shown dialogs newest first. A freshly opened dialog with the label wins over
        // older ones that may still be in the list.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            View v = find(d.getWindow().getDecorView(), label);
            // A dialog that was dismissed stays in the shown list, so isShowing filters it out. A
            // label found only in closed dialogs gives null.
            if (v != null && d.isShowing()) return v;
        }
        // Returning null lets callers poll with waitUntil until the dialog appears.
        return null;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the label. Partial matches
     * do not count. It takes two arguments, so it does not clash with AppTestBase.find(ViewGroup),
     * which looks for lists.
     */
    private static View find(View v, String label) {
        // Buttons are TextViews, so dialog buttons are found by their caption too.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        // No match in this subtree; the caller goes on with the next sibling.
        return null;
    }

    /**
     * Compares against the latest toast only. When no toast has been shown, equals(null) is false,
     * so this is safe to poll.
     */
    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Detail screen for movie 1001: text fields, the first comment, and the intents behind the
     * all-comments, buy and write buttons.
     */
    @Test
    public void J13_movieDetail() throws Exception {
        // A saved login is in place before the screen opens, so its comment requests go out as a
        // member.
        loginSeeded();
        // Puts a fresh comment at the top of movie 1001's comments so the first row is known.
        comment("13900000000", "1001", 0, "J13 看完还想再看一遍");
        // isDK "1" and prifex are read by the screen on start. The values are the ones other tests
        // use for the club's detail page.
        MovieDetailActivity a = open(MovieDetailActivity.class, "movieId", "1001", "isDK", "1", "prifex", "返回");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.movie_detail_movie_message_listview);
        // the detail and the comments come in two replies, in either order
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() > 1 && !text(a, R.id.movie_detail_movie_name).isEmpty()));
        // These values come from the server's seed data for movie 1001.
        assertEquals("流浪星河", text(a, R.id.movie_detail_movie_name));
        assertEquals("郭明", text(a, R.id.movie_detail_movie_director));
        assertEquals("吴京、刘华", text(a, R.id.movie_detail_movie_actor));
        assertEquals("125分钟", text(a, R.id.movie_detail_movie_length));
        assertEquals("J13 看完还想再看一遍", commentAt(list, 0));
        a.findViewById(R.id.footer_message_llt).performClick();
        // getNextStartedActivity pops the intent. Each click below is therefore checked against
        // its own started activity and not an earlier one.
        Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieCommentActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("流浪星河", all.getStringExtra("movieName"));
        a.findViewById(R.id.movie_detail_movie_buy).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(CinemaActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1001", buy.getStringExtra("movieId"));
        a.findViewById(R.id.activity_movie_detail__write_leave_message).performClick();
        Intent write = shadowOf(a).getNextStartedActivity();
        // The write button starts the leave-comment screen with from_key 3 and the movie id. J17
        // uses the same pair when it opens LeaveCommentActivity directly.
        assertEquals(3, write.getIntExtra("from_key", -1));
        assertEquals("1001", write.getStringExtra("movie_id"));
    }

    /**
     * Movie 1005 is given at least 12 comments. The screen shows the first page plus a load-more
     * row, and scrolling to that row brings in the rest.
     */
    @Test
    public void J14_allCommentsPaged() throws Exception {
        loginSeeded();
        // The number already on page 1, so only the missing comments are added, up to 12. Comments
        // from earlier tests on the same server count as well.
        int before = api("getDydkMessage", "movie_id", 1005, "page", 1).getJSONArray("list").length();
        // Adds comments i = before..11. For example, with 3 already present it adds 9, named "J14
        // 第3条留言" to "J14 第11条留言".
        for (int i = before; i < 12; i++) comment("13900000000", "1005", 0, "J14 第" + i + "条留言");
        int total = 0;
        // Sums the list lengths of pages 1 to 9 to get every comment the server holds for 1005,
        // whatever earlier tests left there.
        for (int p = 1; p <= 9; p++) {
            total += api("getDydkMessage", "movie_id", 1005, "page", p).getJSONArray("list").length();
        }
        // A final copy, so the lambda below can read the total.
        final int all = total;
        MovieCommentActivity a = open(MovieCommentActivity.class, "movieId", "1005", "movieName", "机甲黎明");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.activity_movie_comment__listview);
        // 11 items means the first page of ten comments plus the load-more row, which
        // emptyLastPageEndsLoading shows going away later.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 11));
        // Scrolling to position 10, the load-more row, brings it on screen, and that asks for the
        // next page.
        row(list, 10);
        // Equal to the server's full count only once every page has arrived and the load-more row
        // is gone.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == all));
        // The last row is one of this test's comments, since older seed comments would sort before
        // them only if newer. It checks that the paged data reached the end of the list.
        assertTrue(text(row(list, all - 1), R.id.item_comment__comment).startsWith("J14"));
    }

    /**
     * Gives the screen an empty next page directly through showNextComment. The load-more row must
     * then be removed rather than left spinning.
     */
    @Test
    public void emptyLastPageEndsLoading() throws Exception {
        loginSeeded();
        int before = api("getDydkMessage", "movie_id", 1005, "page", 1).getJSONArray("list").length();
        // Pads movie 1005 to at least 11 comments, so page 1 is full and the load-more row
        // appears.
        for (int i = before; i < 11; i++) comment("13900000000", "1005", 0, "J14 第" + i + "条留言");
        MovieCommentActivity a = open(MovieCommentActivity.class, "movieId", "1005", "movieName", "机甲黎明");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.activity_movie_comment__listview);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 11));
        // the next page comes back empty, its comments gone meanwhile: the load-more row goes
        a.showNextComment(new ArrayList<>(), false);
        // Ten comment rows remain and the eleventh item, the load-more row, is gone.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    /**
     * Liking toggles. The like set from the detail screen shows as 1 on the full comment list, and
     * tapping there again brings it back to 0. The comment area supports the same.
     */
    @Test
    public void J15_likeAndUnlike() throws Exception {
        loginSeeded();
        // A new top comment on movie 1002 starts at zero likes, so the counts below are exact.
        comment("13900000000", "1002", 0, "J15 茶馆的戏很好看");
        MovieDetailActivity d = open(MovieDetailActivity.class, "movieId", "1002", "isDK", "1");
        RecyclerView list = (RecyclerView) d.findViewById(R.id.movie_detail_movie_message_listview);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() > 1));
        tap(list, 0, R.id.item_comment__praise_llt);
        // The count is read again through row each time, because the like reply rebinds the row
        // after the click.
        assertTrue(waitUntil(() -> "1".equals(text(row(list, 0), R.id.item_comment__praise_count))));
        // A second screen on the same movie reads the like state from the server, which shows the
        // first screen's like was stored and not only drawn.
        MovieCommentActivity m = open(MovieCommentActivity.class, "movieId", "1002", "movieName", "长安茶事");
        RecyclerView list2 = (RecyclerView) m.findViewById(R.id.activity_movie_comment__listview);
        assertTrue(waitUntil(() -> list2.getAdapter().getItemCount() > 0
                && "1".equals(text(row(list2, 0), R.id.item_comment__praise_count))));
        tap(list2, 0, R.id.item_comment__praise_llt);
        assertTrue(waitUntil(() -> "0".equals(text(row(list2, 0), R.id.item_comment__praise_count))));
        // the comment area: a new area comment, liked there
        comment("13900000000", "", 0, "J15 留言区也能点赞");
        CommentActivity c = open(CommentActivity.class);
        RecyclerView area = (RecyclerView) c.findViewById(R.id.content_comment_area__listview);
        // Waits for this test's comment to be the first row, not only for any rows, since the area
        // also holds other tests' comments.
        assertTrue(waitUntil(() -> area.getAdapter().getItemCount() > 0 && commentAt(area, 0).startsWith("J15")));
        tap(area, 0, R.id.item_comment__praise_llt);
        assertTrue(waitUntil(() -> "1".equals(text(row(area, 0), R.id.item_comment__praise_count))));
    }

    /** Reports the first row of the list for the reason and waits for the answer. */
    private static void report(RecyclerView list, String reason) {
        tap(list, 0, R.id.item_comment__report_llt);
        // The reason dialog appears only after the tap has been handled, so its caption is polled
        // for.
        assertTrue(waitUntil(() -> dialogText(reason) != null));
        dialogText(reason).performClick();
        assertTrue(waitUntil(() -> toast("举报成功")));
        // Clears the toast, so a later report or check does not match this one's success text.
        ShadowToast.reset();
    }

    /**
     * Reports comments from three places: the movie's comment list, the movie's detail page and
     * the comment area. Each is stored as the member's report.
     */
    @Test
    public void J16_reportComment() throws Exception {
        // A fresh member has no earlier reports, so index 0 and the count of 3 below refer only to
        // this test.
        newMember();
        comment("13900000000", "1003", 0, "J16 这是一条广告");
        MovieCommentActivity a = open(MovieCommentActivity.class, "movieId", "1003", "movieName", "深海回声");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.activity_movie_comment__listview);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() > 0));
        // Lets remaining replies of the newly opened screen arrive before the report button is
        // tapped.
        settle();
        report(list, "广告信息");
        JSONArray mine = myReports();
        assertEquals("J16 这是一条广告", mine.getJSONObject(0).getString("comment"));
        assertEquals("广告信息", mine.getJSONObject(0).getString("report_content"));
        // The server gives a reported comment state "5"; read here from the movie's list as the
        // newest entry.
        assertEquals("5", api("getDydkMessage", "movie_id", 1003, "page", 1).getJSONArray("list")
                .getJSONObject(0).getString("state"));
        // the same from the movie's details and from the comment area
        comment("13900000000", "1003", 0, "J16 又一条广告");
        MovieDetailActivity d = open(MovieDetailActivity.class, "movieId", "1003", "isDK", "1");
        RecyclerView detail = (RecyclerView) d.findViewById(R.id.movie_detail_movie_message_listview);
        assertTrue(waitUntil(() -> detail.getAdapter().getItemCount() > 1));
        // The detail list reports through the same row layout and dialog, so the shared report
        // helper applies.
        report(detail, "其他");
        comment("13900000000", "", 0, "J16 留言区的广告");
        CommentActivity c = open(CommentActivity.class);
        RecyclerView area = (RecyclerView) c.findViewById(R.id.content_comment_area__listview);
        assertTrue(waitUntil(() -> area.getAdapter().getItemCount() > 0 && commentAt(area, 0).startsWith("J16")));
        // As on the first screen, lets the area's other replies finish before tapping.
        settle();
        report(area, "色情低俗");
        // One report per screen: the movie list, the detail page and the comment area.
        assertEquals(3, myReports().length());
    }

    /** A small PNG file the picker hands back. */
    private static Uri picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(f)) {
            // Quality 100 is ignored for PNG, which is lossless; any value gives the same file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Taps the add slot and answers the picker with the files. */
    private static void pick(LeaveCommentActivity a, Uri... uris) throws Exception {
        // The picker is opened only once storage write permission is held.
        // picturesAtMostThreeJpegOrPngAfterPermission shows a tap without it starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pics = (RecyclerView) a.findViewById(R.id.activity_leave_comment__list_view);
        Thread.sleep(1100); // past the fast-click guard
        // The last item of the picture grid is the add slot, so tapping it opens the picker.
        tap(pics, pics.getAdapter().getItemCount() - 1, R.id.item_image__img);
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Intent result = new Intent();
        // The result carries every file as ClipData, the form a multi-select picker returns; the
        // first item creates the clip and the rest are added.
        result.setClipData(ClipData.newRawUri("", uris[0]));
        for (int i = 1; i < uris.length; i++) result.getClipData().addItem(new ClipData.Item(uris[i]));
        // Delivers RESULT_OK with the clip to the activity's onActivityResult, as if the user had
        // picked the files.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, result);
    }

    /**
     * Writes a movie comment with a picture and checks its text and picture, replies to it, and
     * resubmits a refused comment from the my-comments tabs. The refused one comes back in state
     * "1".
     */
    @Test
    public void J17_writeReplyResubmit() throws Exception {
        String me = newMember();
        // from_key 3 with a movie id posts to that movie, as opened from its detail page in J13.
        LeaveCommentActivity a = open(LeaveCommentActivity.class, "from_key", 3, "movie_id", "1003");
        ((EditText) a.findViewById(R.id.activity_leave_comment__et)).setText("J17 鲸鱼的歌声好美");
        pick(a, picture("j17.png"));
        // base_city_layout is the send action of this screen.
        a.findViewById(R.id.base_city_layout).performClick();
        // Success both shows the toast and finishes the screen; both are required so a toast alone
        // does not pass.
        assertTrue(waitUntil(() -> toast("发布成功") && a.isFinishing()));
        JSONObject mine = myLatest();
        // ora_comment holds the text as written.
        assertEquals("J17 鲸鱼的歌声好美", mine.getString("ora_comment"));
        // the movie's comments show the picture that was sent
        MovieDetailActivity d = open(MovieDetailActivity.class, "movieId", "1003", "isDK", "1", "prifex", "返回");
        RecyclerView list = (RecyclerView) d.findViewById(R.id.movie_detail_movie_message_listview);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() > 1 && commentAt(list, 0).equals("J17 鲸鱼的歌声好美")));
        RecyclerView shown = (RecyclerView) row(list, 0).findViewById(R.id.item_comment__img_list_view);
        // The nested picture list of the first row must end up with a loaded drawable, which shows
        // the uploaded file's URL reached the row.
        assertTrue(waitUntil(() -> ((ImageView) row(shown, 0).findViewById(R.id.item_image__img)).getDrawable() != null));
        // a reply from the full list
        LeaveCommentActivity r = open(LeaveCommentActivity.class, "from_key", 5, "father_id", mine.getInt("id"),
                "movie_id", "1003");
        ((EditText) r.findViewById(R.id.activity_leave_comment__et)).setText("J17 回复自己的留言");
        r.findViewById(R.id.base_city_layout).performClick();
        // A reply finishes its screen on success too; the method reference is polled like the
        // lambdas elsewhere.
        assertTrue(waitUntil(r::isFinishing));
        JSONObject reply = myLatest();
        // The stored reply points at the first comment through father_id, which the screen took
        // from the from_key 5 intent.
        assertEquals(mine.getInt("id"), reply.getInt("father_id"));
        // a refused comment resubmitted from my comments
        comment(me, "", 0, "J17 需要代购的私聊");
        CommentActivity c = open(CommentActivity.class);
        // The second tab of the comment screen shows the user's own comments. The refuse filter
        // then switches its pager to the refused page, index 2 of tabList.
        c.findViewById(R.id.activity_comment__tab_2).performClick();
        c.findViewById(R.id.content_my_comment__refuse).performClick();
        RecyclerView refused = tabList(c, 2);
        // Exactly one row, since the member is new and only this comment was refused.
        assertTrue(waitUntil(() -> refused.getAdapter().getItemCount() == 1));
        assertEquals("拒绝", text(row(refused, 0), R.id.item_my_comment__title));
        tap(refused, 0, R.id.item_my_comment__again_submit);
        // The resubmit button starts the leave-comment screen with from_key 2. That intent is
        // started here by hand, because Robolectric does not launch it.
        Intent again = shadowOf(c).getNextStartedActivity();
        assertEquals(2, again.getIntExtra("from_key", -1));
        LeaveCommentActivity s = Robolectric.buildActivity(LeaveCommentActivity.class, again).setup().get();
        EditText et = (EditText) s.findViewById(R.id.activity_leave_comment__et);
        // The screen fills the edit box with the refused comment's text from the intent.
        assertEquals("J17 需要代购的私聊", et.getText().toString());
        et.setText("J17 改过的留言内容");
        s.findViewById(R.id.base_city_layout).performClick();
        assertTrue(waitUntil(() -> toast("发布成功") && s.isFinishing()));
        JSONObject resubmitted = myLatest();
        assertEquals("J17 改过的留言内容", resubmitted.getString("ora_comment"));
        // State "1" after resubmitting, where before the row showed as refused.
        assertEquals("1", resubmitted.getString("state"));
    }

    /** The list of a tab of my comments (0 all, 1 to audit, 2 refused, 3 approved). */
    private static RecyclerView tabList(Activity a, int tab) {
        ViewPager vp = (ViewPager) a.findViewById(R.id.content_my_comment__viewpager);
        // Pages are created only after the pager's first layout, so this polls until page finds
        // one.
        assertTrue(waitUntil(() -> page(vp, tab) != null));
        return (RecyclerView) page(vp, tab).findViewById(R.id.content_my_comment_tab__listview);
    }

    /**
     * Finds the pager child whose left edge is index pages from the start. For example, with width
     * 1080, tab 2 is the child at left 2160.
     */
    private static View page(ViewPager vp, int index) {
        for (int i = 0; i < vp.getChildCount(); i++) {
            // A width of 0 means the pager has not been laid out yet. Every left edge would then
            // match index 0, so no child is returned until there is a width.
            if (vp.getWidth() > 0 && vp.getChildAt(i).getLeft() == index * vp.getWidth()) return vp.getChildAt(i);
        }
        return null;
    }

    /**
     * A reply shows its parent's text in the comment area. Tapping that text moves the list so the
     * parent appears among the top ten rows.
     */
    @Test
    public void J18_commentAreaJump() throws Exception {
        loginSeeded();
        // The parent's id, which the reply below uses as father_id.
        int parent = comment("13900000000", "", 0, "J18 被引用的那条留言");
        // Ten comments in between put the parent at position 11 under the newest-first order. It
        // is then out of the first ten rows until the jump.
        for (int i = 0; i < 10; i++) comment("13900000000", "", 0, "J18 中间的留言" + i);
        // The newest comment, so it is row 0 of the comment area.
        comment("13900000000", "", parent, "J18 回复第一条");
        CommentActivity c = open(CommentActivity.class);
        RecyclerView area = (RecyclerView) c.findViewById(R.id.content_comment_area__listview);
        assertTrue(waitUntil(() -> area.getAdapter().getItemCount() > 10
                && commentAt(area, 0).equals("J18 回复第一条")));
        // The father text view shows the parent comment's own text.
        assertEquals("J18 被引用的那条留言", text(row(area, 0), R.id.item_comment__father_tv));
        tap(area, 0, R.id.item_comment__father_tv);
        assertTrue(waitUntil(() -> {
            // Checks only the first ten rows (or fewer if the list is shorter). Finding the parent
            // there proves the tap moved the list.
            for (int i = 0; i < area.getAdapter().getItemCount() && i < 10; i++) {
                if (commentAt(area, i).equals("J18 被引用的那条留言")) return true;
            }
            return false;
        }));
    }

    /**
     * A member sees both its comments under "all", one refused and one approved. Deleting the
     * approved one from its tab empties that tab, and the server then holds state "4" for it.
     */
    @Test
    public void J19_myCommentsAndDelete() throws Exception {
        String me = newMember();
        comment(me, "", 0, "J19 我的第一条留言");
        // A movie comment with this text is refused by the server. Posted second, it is the newest
        // and sits in row 0 below.
        comment(me, "1001", 0, "J19 代购电影票");
        CommentActivity c = open(CommentActivity.class);
        c.findViewById(R.id.activity_comment__tab_2).performClick();
        RecyclerView all = tabList(c, 0);
        // Both comments, the refused one and the approved one, appear on the all tab at index 0.
        assertTrue(waitUntil(() -> all.getAdapter().getItemCount() == 2));
        assertEquals("拒绝", text(row(all, 0), R.id.item_my_comment__title));
        assertEquals("审核通过", text(row(all, 1), R.id.item_my_comment__title));
        // The approved filter shows only the comment that passed, on pager page 3.
        c.findViewById(R.id.content_my_comment__audited).performClick();
        RecyclerView audited = tabList(c, 3);
        assertTrue(waitUntil(() -> audited.getAdapter().getItemCount() == 1));
        // A long click on the row asks for confirmation in a dialog; its confirm caption is
        // clicked next.
        row(audited, 0).findViewById(R.id.item_my_comment__llt).performLongClick();
        dialogText("确定").performClick();
        assertTrue(waitUntil(() -> toast("删除成功") && audited.getAdapter().getItemCount() == 0));
        // type "1" with the member's own user id lists its comments including the deleted one. The
        // newest, row 0, carries state "4" after the deletion.
        assertEquals("4", api("getDydkMessage", "user", me, "token", ConstansUtil.mToken, "user_id", me, "type", "1",
                "page", 1).getJSONArray("list").getJSONObject(0).getString("state"));
    }

    /**
     * A report made directly at the server shows on the third tab with the comment, the reason,
     * its review state and a name.
     */
    @Test
    public void J20_myReports() throws Exception {
        String me = newMember();
        int id = comment("13900000000", "", 0, "J20 不太友好的留言");
        // The report goes to the server under the member's token, so only the screen's list is
        // under test.
        api("reportMessage", "user", me, "token", ConstansUtil.mToken, "id", id, "report_content", "人身攻击");
        CommentActivity c = open(CommentActivity.class);
        // The third tab holds the user's reports and has its own list id, not one inside the
        // pager.
        c.findViewById(R.id.activity_comment__tab_3).performClick();
        RecyclerView reports = (RecyclerView) c.findViewById(R.id.content_my_report__listview);
        assertTrue(waitUntil(() -> reports.getAdapter().getItemCount() == 1));
        View r = row(reports, 0);
        assertEquals("J20 不太友好的留言", text(r, R.id.item_my_report__comment));
        // Reason and status rows have a label before the value, so only the ends are compared.
        assertTrue(text(r, R.id.item_my_report__reason).endsWith("人身攻击"));
        assertTrue(text(r, R.id.item_my_report__status).endsWith("审核中"));
        assertEquals("李四", text(r, R.id.item_my_report__name));
    }

    /**
     * A report list with a failing second page shows the error toast and keeps its one row, and
     * its loading row is removed.
     */
    @Test
    public void failedLaterReportPageKeepsReports() throws Exception {
        String me = newMember();
        int id = comment("13900000000", "", 0, "举报翻页");
        api("reportMessage", "user", me, "token", ConstansUtil.mToken, "id", id, "report_content", "人身攻击");
        // Page 1 keeps the server's answer but announces a total of 2, so the list offers another
        // page. Later pages get error code "100" with the message that the toast must show.
        Handler own = swapLaterPages("myReportedMessage", c -> StubServer.fail("100", "系统繁忙"));
        try {
            CommentActivity c = open(CommentActivity.class);
            c.findViewById(R.id.activity_comment__tab_3).performClick();
            RecyclerView reports = (RecyclerView) c.findViewById(R.id.content_my_report__listview);
            // size lays the list out, which is what the load-more logic needs to notice the end.
            // The count of 1 is read from the adapter's data.
            assertTrue(waitUntil(() -> size(reports) == 1));
            // Shows the end of the list and waits past the delay after which the next page is
            // requested.
            more(reports);
            assertTrue(waitUntil(() -> toast("系统繁忙")));
            assertEquals(1, size(reports));
            // and the loading row goes
            assertEquals(1, reports.getAdapter().getItemCount());
        } finally {
            // Puts the server's own handler back even when an assertion failed, because the server
            // is shared by all tests.
            server.on("myReportedMessage", own);
        }
    }

    /**
     * Sending needs at least six characters after trimming, or a picture, and at most 300
     * characters. Leaving asks for confirmation, and a picture alone is posted with the app's
     * placeholder text.
     */
    @Test
    public void leaveCommentChecksLengthAndConfirmsLeaving() throws Exception {
        newMember();
        LeaveCommentActivity a = open(LeaveCommentActivity.class, "from_key", 0, "prifex", "返回");
        EditText et = (EditText) a.findViewById(R.id.activity_leave_comment__et);
        View send = a.findViewById(R.id.base_city_layout);
        // An empty box is refused with the too-short toast, which shows synchronously.
        send.performClick();
        assertTrue(toast("评论至少一张图或者6个字哦~"));
        // Nine characters raw but five after trimming the spaces, so it is still refused.
        et.setText("  12345  ");
        send.performClick();
        assertTrue(toast("评论至少一张图或者6个字哦~"));
        // 301 copies of one character, one more than the 300 the counter warns about. The counter
        // becomes visible and sending is refused.
        et.setText(new String(new char[301]).replace('\0', '字'));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_leave_comment__count).getVisibility());
        send.performClick();
        assertTrue(toast("字数超出上限~"));
        // base_back_layout is the screen's back action; with a draft open it shows the confirm
        // dialog instead of leaving.
        a.findViewById(R.id.base_back_layout).performClick();
        assertNotNull(dialogText("确认取消发布吗？"));
        // Choosing to continue keeps the screen; the second dialog then confirms leaving and the
        // screen finishes.
        dialogText("继续发布").performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.base_back_layout).performClick();
        dialogText("确认取消").performClick();
        assertTrue(a.isFinishing());
        // a picture alone is enough
        LeaveCommentActivity b = open(LeaveCommentActivity.class, "from_key", 0);
        pick(b, picture("only.png"));
        b.findViewById(R.id.base_city_layout).performClick();
        assertTrue(waitUntil(() -> toast("发布成功")));
        JSONObject mine = myLatest();
        // With no text, the stored text is the app's own placeholder string, read from resources
        // here so it matches whatever the locale gives.
        assertEquals(b.getString(R.string.txpc_user_no_message), mine.getString("ora_comment"));
        // A comment posted with from_key 0 is stored with hidden_organize "1".
        assertEquals("1", mine.getString("hidden_organize"));
    }

    /**
     * The picker opens only after permission. At most three pictures are kept and a GIF is
     * dropped, and deleting one brings back the add slot. Two pictures are then sent.
     */
    @Test
    public void picturesAtMostThreeJpegOrPngAfterPermission() throws Exception {
        newMember();
        LeaveCommentActivity a = open(LeaveCommentActivity.class, "from_key", 3, "movie_id", "1003");
        RecyclerView pics = (RecyclerView) a.findViewById(R.id.activity_leave_comment__list_view);
        // Without the permission granted, tapping the add slot starts no activity.
        tap(pics, 0, R.id.item_image__img);
        assertNull(shadowOf(a).getNextStartedActivity());
        // Five files are offered, one of them a GIF. Only JPEG and PNG count, and only three of
        // those fit.
        pick(a, picture("p1.png"), picture("p0.gif"), picture("p2.jpg"), picture("p3.png"), picture("p4.png"));
        // Three pictures and no add slot: at three pictures the slot is hidden.
        assertEquals(3, pics.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) assertFalse(((String) adapterItem(pics, i)).endsWith(".gif"));
        // A long click on a picture asks whether to delete it; confirming removes it.
        row(pics, 1).findViewById(R.id.item_image__img).performLongClick();
        dialogText("确定").performClick();
        assertEquals(3, pics.getAdapter().getItemCount());
        // The add slot is the empty-string item at the end, back now that only two pictures
        // remain.
        assertEquals("", adapterItem(pics, 2));
        ((EditText) a.findViewById(R.id.activity_leave_comment__et)).setText("J17 两张图的留言");
        a.findViewById(R.id.base_city_layout).performClick();
        assertTrue(waitUntil(() -> toast("发布成功")));
        JSONObject mine = myLatest();
        // The second picture URL is filled and the third left empty, matching the two pictures
        // sent.
        assertFalse(mine.getString("pic_two_url").isEmpty());
        assertTrue(mine.getString("pic_three_url").isEmpty());
    }

    /**
     * Opening the leave-comment screen with a stored comment lists its pictures plus an add slot,
     * also under a locale with a comma decimal separator.
     */
    @Test
    public void editingStoredCommentShowsItsPictures() throws Exception {
        newMember();
        // The bean is built from JSON with the app's own JsonUtil, in the same shape the server's
        // lists return, with two picture URLs on the server.
        ItemComment stored = JsonUtil.jsonToBean(new JSONObject().put("ora_comment", "J17 带两张图的留言")
                .put("pic_one_url", server.url() + "img/c1.png").put("pic_two_url", server.url() + "img/c2.png")
                .put("hidden_organize", "0"), ItemComment.class);
        Locale locale = Locale.getDefault();
        // The German default makes number formatting write "1,5" where English writes "1.5", so
        // any parsing of formatted numbers meets commas.
        Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
        try {
            LeaveCommentActivity a = Robolectric.buildActivity(LeaveCommentActivity.class,
                    new Intent().putExtra("from_key", 2).putExtra("comment", stored)).setup().get();
            RecyclerView pics = (RecyclerView) a.findViewById(R.id.activity_leave_comment__list_view);
            // both pictures and the add slot
            assertTrue(waitUntil(() -> pics.getChildCount() == 3));
        } finally {
            // Restores the default locale for the rest of the JVM's tests.
            Locale.setDefault(locale);
        }
    }

    /**
     * The comment adapters build under a comma locale, and a row keeps its picture spacing when
     * bound again. The upload grid keeps the layout's picture size when given no sizes.
     */
    @Test
    public void commentListsUnderCommaLocaleAndRowsBoundAgain() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Only constructing the adapter is checked, with null data, under the German locale.
            new CommentAdapter(null);
            // A lenient JSON string with single quotes and unquoted names, which org.json accepts.
            // It carries two picture URLs so each row has a second picture to measure.
            String item = "{state:'1',create_time:'2025-01-01 10:00:00',report_time:'2025-01-01 10:00:00',pic_one_url:'"
                    + server.url() + "img/1.jpg',pic_two_url:'" + server.url() + "img/2.jpg'}";
            MyCommentAdapter mine = new MyCommentAdapter(Arrays.asList(JsonUtil.jsonToBean(new JSONObject(item), ItemComment.class)));
            MyReportAdapter reports = new MyReportAdapter(Arrays.asList(JsonUtil.jsonToBean(new JSONObject(item), ItemMyReport.class)));
            // a row bound again, as on scrolling back to it, keeps the gap between its pictures
            assertEquals(gap(mine, R.id.item_my_comment__img_list_view, 1), gap(mine, R.id.item_my_comment__img_list_view, 3));
            assertEquals(gap(reports, R.id.item_my_report__img_list_view, 1), gap(reports, R.id.item_my_report__img_list_view, 3));
        } finally {
            Locale.setDefault(locale);
        }
        // without sizes the upload grid keeps the layout's picture size
        UploadImageAdapter uploads = new UploadImageAdapter(Arrays.asList(""));
        // holder puts the new row into a shown activity's layout, so its LayoutParams come from
        // the item layout.
        BaseViewHolder slot = holder(uploads);
        uploads.onBindViewHolder(slot, 0);
        // The only item is the empty add slot. Its image keeps a positive width from the layout
        // when the adapter has no size to set.
        assertTrue(slot.getView(R.id.item_image__img).getLayoutParams().width > 0);
    }

    /** The gap left of the second picture of a row bound that many times. */
    private static int gap(BaseAdapter<?> adapter, int listId, int binds) {
        BaseViewHolder row = holder(adapter);
        for (int i = 0; i < binds; i++) adapter.onBindViewHolder(row, 0);
        int w = row.itemView.getResources().getDisplayMetrics().widthPixels;
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.itemView.layout(0, 0, w, row.itemView.getMeasuredHeight());
        RecyclerView list = row.getView(listId);
        // getLeftDecorationWidth sums the insets of every item decoration on that child, so extra
        // decorations show up as a larger number.
        return list.getLayoutManager().getLeftDecorationWidth(list.getChildAt(1));
    }

    private static Object adapterItem(RecyclerView list, int i) {
        // Uses the raw BaseAdapter to read an item without knowing its type. The picture grid's
        // items are path strings, with "" for the add slot.
        return ((BaseAdapter) list.getAdapter()).getItem(i);
    }

    /**
     * Liking, reporting and writing while logged out each start login for a result. Once login
     * returns, each action goes ahead without a second tap.
     */
    @Test
    public void loggedOutActionsGoOnAfterLogin() throws Exception {
        String me = newMember();
        comment("13900000000", "1004", 0, "J16 登录后再举报");
        // Logs out only after making the member, so its login can be saved again later.
        ConstansUtil.userLogout(RuntimeEnvironment.getApplication());
        MovieCommentActivity a = open(MovieCommentActivity.class, "movieId", "1004", "movieName", "北方有雪");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.activity_movie_comment__listview);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() > 0));
        settle();
        // The starting count, read after the screen has settled, so the check below can expect
        // exactly one more.
        int likes = Integer.parseInt(text(row(list, 0), R.id.item_comment__praise_count));
        tap(list, 0, R.id.item_comment__praise_llt);
        // Login is started for a result, which Robolectric records. The test polls until one is
        // there.
        assertTrue(waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        // Request codes tell the screen which action to resume: 2001 for a like and 2002 for a
        // report on this list.
        assertEquals(2001, login.requestCode);
        ConstansUtil.saveUserLogin(me, server.login(me), a);
        // Result code 1 is what the screen takes as a successful login. The login is saved just
        // before, as the login screen would.
        shadowOf(a).receiveResult(login.intent, 1, null);
        assertTrue(waitUntil(() -> String.valueOf(likes + 1)
                .equals(text(row(list, 0), R.id.item_comment__praise_count))));
        // Logs out again, so the report below also goes through the login step.
        ConstansUtil.userLogout(a);
        tap(list, 0, R.id.item_comment__report_llt);
        // The report dialog opens even when logged out; login is asked for only once a reason is
        // chosen.
        dialogText("人身攻击").performClick();
        assertTrue(waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2002, login.requestCode);
        ConstansUtil.saveUserLogin(me, server.login(me), a);
        shadowOf(a).receiveResult(login.intent, 1, null);
        assertTrue(waitUntil(() -> toast("举报成功")));
        // The member's newest report carries the reason chosen before login.
        assertEquals("人身攻击", myReports().getJSONObject(0).getString("report_content"));
        // writing: the comment goes out once logged in
        ConstansUtil.userLogout(a);
        LeaveCommentActivity w = open(LeaveCommentActivity.class, "from_key", 3, "movie_id", "1004");
        ((EditText) w.findViewById(R.id.activity_leave_comment__et)).setText("J17 登录后发出的留言");
        w.findViewById(R.id.base_city_layout).performClick();
        // Sending while logged out starts login with code 1801. After the result, the comment goes
        // out and the success toast appears.
        assertTrue(waitUntil(() -> shadowOf(w).peekNextStartedActivityForResult() != null));
        login = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(1801, login.requestCode);
        ConstansUtil.saveUserLogin(me, server.login(me), w);
        shadowOf(w).receiveResult(login.intent, 1, null);
        assertTrue(waitUntil(() -> toast("发布成功")));
    }

    /**
     * When logged out, liking on the detail page shows a toast and starts LoginActivity with code
     * 1901. A movie with no showings has its buy button disabled, and the screen opened from
     * cinema info hides the buy row.
     */
    @Test
    public void movieDetailBuyAndLikeRules() {
        // Logs out through the app's own method, so the detail page starts without a user.
        ConstansUtil.userLogout(RuntimeEnvironment.getApplication());
        MovieDetailActivity d = open(MovieDetailActivity.class, "movieId", "1001", "isDK", "1");
        RecyclerView list = (RecyclerView) d.findViewById(R.id.movie_detail_movie_message_listview);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() > 1));
        tap(list, 0, R.id.item_comment__praise_llt);
        // The toast and the login start happen in the click itself, so no wait is needed here.
        assertTrue(toast("请登录后重新操作..."));
        IntentForResult login = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1901, login.requestCode);
        // no plans: buy greyed out; from cinema info: no buy row
        MovieDetailActivity coming = open(MovieDetailActivity.class, "movieId", "1004", "isDK", "1");
        // Waits for the detail reply, which sets both the name and the buy button's state.
        assertTrue(waitUntil(() -> "北方有雪".equals(text(coming, R.id.movie_detail_movie_name))));
        // The buy button stays unclickable for movie 1004, which the server seeds with no
        // showings.
        assertFalse(coming.findViewById(R.id.movie_detail_movie_buy).isClickable());
        MovieDetailActivity fromCinema = open(MovieDetailActivity.class, "movieId", "1001", "prifex", "影院信息");
        // Checked straight after setup, so the row is hidden from the prifex extra alone, before
        // any reply arrives.
        assertEquals(View.GONE, fromCinema.findViewById(R.id.movie_detail_movie_buy_rlt).getVisibility());
    }
}
