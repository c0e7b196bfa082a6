/*
 * Robolectric tests drive the visitor list screen and the add/edit visitor screen, seeding and
 * reading visitors through the same call(...) path the screens depend on, and checking both what
 * the screens show and what is stored afterwards. manageVisitorList seeds two visitors, checks how
 * their rows render, then follows the add, edit and delete paths and the list's reload after a
 * result comes back. addAndEditVisitor walks the form's validation, its document-type picker and
 * save, then reopens the form on the saved record and edits it. Each test starts with newUser(),
 * so visitors() should see only what that test stored.
 */
package cn.syrivo.ticketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.impl.AddRealVisitorActivity;
import cn.syrivo.ticketsdk.activity.impl.VisitorActivity;
import cn.syrivo.ticketsdk.bean.response.ShowPaperWorkSubInfo;

public class VisitorTest extends AppTestBase {
    @Test
    public void manageVisitorList() throws Exception {
        newUser();
        // Types 1 and 2 are paperworkType codes; the second row (type 2) is expected to render as
        // passport.
        add(1, "张三", "110105199003071239");
        add(2, "李四", "E12345678");
        // The card_type extra given here is checked again on the intent the screen starts for
        // adding.
        VisitorActivity a = Robolectric.buildActivity(VisitorActivity.class,
                new Intent().putExtra("card_type", "1").putExtra("prifex", "返回")).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.activity_visitor__recycler_view);
        assertTrue(waitUntil(() -> size(list) == 2));
        // Names are shown masked: for a two-character name only an asterisk and the last character
        // remain.
        assertEquals("*三", text(row(list, 0), R.id.item_real_visitor__name));
        assertEquals("护照", text(row(list, 1), R.id.item_real_visitor__paper_work_type));

        // Each click in these tests comes after a pause of over a second since setup or the
        // previous click.
        Thread.sleep(1100);
        a.findViewById(R.id.activity_visitor__add_new_visitor).performClick();
        // The add button starts the add screen for a result with request code 1101 and passes
        // card_type on; this intent is replayed below as the returned result.
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1101, add.requestCode);
        assertEquals("1", add.intent.getStringExtra("card_type"));
        Thread.sleep(1100);
        // Tapping the edit icon on the second row starts request 1102 carrying that row's visitor
        // as the serializable visitor_info extra.
        row(list, 1).findViewById(R.id.item_real_visitor__update_img).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1102, edit.requestCode);
        assertEquals("李四", ((ShowPaperWorkSubInfo) edit.intent.getSerializableExtra("visitor_info")).getCardName());

        Thread.sleep(1100);
        // A long press opens a delete confirmation; confirming must remove the first visitor from
        // the list and from the stored visitors, leaving the second one first.
        row(list, 0).findViewById(R.id.item_real_visitor__llt).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_delete_confirm__yes).performClick();
        assertTrue(waitUntil(() -> size(list) == 1));
        assertEquals("*四", text(row(list, 0), R.id.item_real_visitor__name));
        assertEquals(1, visitors().length());
        // A visitor stored directly, then RESULT_OK delivered for the add request, must make the
        // screen reload its list and show two rows.
        add(1, "王五", "110108200001017890");
        shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, null);
        assertTrue(waitUntil(() -> size(list) == 2));
        // Going back must finish the screen with RESULT_OK.
        a.findViewById(R.id.base_back_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void addAndEditVisitor() throws Exception {
        newUser();
        AddRealVisitorActivity a = Robolectric.buildActivity(AddRealVisitorActivity.class,
                new Intent().putExtra("middle", "新增实名观影人").putExtra("prifex", "返回")).setup().get();
        settle();
        Thread.sleep(1100);
        // The real-name notice link opens a dialog whose content starts with the expected notice
        // text.
        a.findViewById(R.id.activity_add_real_visitor__real_name_notice).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.alert_dialog_real_name_notice__content).startsWith("根据影院要求"));
        Thread.sleep(1100);
        // Confirming with the name empty is refused with a toast asking for a name; once only the
        // name is set, the toast asks for the document number.
        a.findViewById(R.id.activity_add_real_visitor__confirm).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.activity_add_real_visitor__real_name)).setText(" 赵六 ");
        Thread.sleep(1100);
        a.findViewById(R.id.activity_add_real_visitor__confirm).performClick();
        assertEquals("请填写证件号码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.activity_add_real_visitor__paper_number)).setText("G1234567");
        Thread.sleep(1100);
        // The type picker is a popup window listing four document types; picking row 1 selects
        // passport, which is stored as paperworkType 2.
        a.findViewById(R.id.activity_add_real_visitor__paper_work_type__llt).performClick();
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = (RecyclerView) types.findViewById(R.id.popupwindow_show_paper_work_type__recycler_view);
        assertEquals(4, size(list));
        row(list, 1).findViewById(R.id.item_show_paper_work_type__llt).performClick();
        assertEquals("护照", text(a.getWindow().getDecorView(), R.id.activity_add_real_visitor__paper_work_type__name));
        Thread.sleep(1100);
        a.findViewById(R.id.activity_add_real_visitor__confirm).performClick();
        // Saving finishes the screen with RESULT_OK and a success toast; the stored name has lost
        // the spaces typed around it.
        assertTrue(waitUntil(a::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject v = visitors().getJSONObject(0);
        assertEquals("赵六", v.getString("cardName"));
        assertEquals("2", v.getString("paperworkType"));

        // The edit screen is opened on the stored record turned into a ShowPaperWorkSubInfo bean,
        // so it must start with passport already selected.
        ShowPaperWorkSubInfo info = JsonUtil.jsonToBean(v, ShowPaperWorkSubInfo.class);
        AddRealVisitorActivity e = Robolectric.buildActivity(AddRealVisitorActivity.class,
                new Intent().putExtra("visitor_info", info).putExtra("middle", "修改实名观演人")).setup().get();
        assertEquals("护照", text(e.getWindow().getDecorView(), R.id.activity_add_real_visitor__paper_work_type__name));
        ((EditText) e.findViewById(R.id.activity_add_real_visitor__real_name)).setText("赵小六");
        Thread.sleep(1100);
        // Saving an edit changes the record in place: it stays first, takes the new name and keeps
        // paperworkType 2.
        e.findViewById(R.id.activity_add_real_visitor__confirm).performClick();
        assertTrue(waitUntil(e::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        v = visitors().getJSONObject(0);
        assertEquals("赵小六", v.getString("cardName"));
        assertEquals("2", v.getString("paperworkType"));
    }

    // ---- helpers ----

    private void add(int type, String name, String no) throws Exception {
        // After the service name, the arguments are key/value pairs of the request, with mUser as
        // the parent id.
        call("userSubInfo", "method", "addPaperWorkSubInfo", "parentid", mUser, "paperworkType", type, "cardName", name, "cardNo", no);
    }

    private JSONArray visitors() throws Exception {
        return call("userSubInfo", "method", "getPaperWorkSubInfo", "parentid", mUser).getJSONArray("data");
    }

    /**
     * size(rv) runs before the lookup; findViewHolderForAdapterPosition returns null for a
     * position with no bound holder, and reading itemView would then throw.
     */
    private static View row(RecyclerView rv, int i) {
        size(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }
}
