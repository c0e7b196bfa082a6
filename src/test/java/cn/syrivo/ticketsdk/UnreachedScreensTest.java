/*
 * Builds screens and fragments one at a time under Robolectric and checks what they load from the
 * test server. Activities start from an intent carrying the "prifex" extra, and fragments go into
 * a bare FragmentActivity. texts flattens a view's visible TextViews into newline-separated text.
 * find and tap locate a view by its exact text and click its nearest clickable ancestor. waitUntil
 * polls until the server's replies show, or waitWithClock where a scroll must animate. The "city"
 * entry of the "txpcConfig" preferences is shared state, which saveCity writes before the screens
 * that read it. Order tests first create users and seat locks on the server.
 */
package cn.syrivo.ticketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import com.android.volley.RequestQueue;
import com.unionpay.UPPayAssistEx;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.ticketsdk.activity.TestActivity;
import cn.syrivo.ticketsdk.activity.impl.CityActivity;
import cn.syrivo.ticketsdk.activity.impl.DkJoinCinemaActivity;
import cn.syrivo.ticketsdk.activity.impl.DkJoinIntroActivity;
import cn.syrivo.ticketsdk.activity.impl.FilmSelectSeatActivity;
import cn.syrivo.ticketsdk.activity.impl.ModelClassActivity;
import cn.syrivo.ticketsdk.activity.impl.MyOrdersActivity;
import cn.syrivo.ticketsdk.activity.impl.PayActivity;
import cn.syrivo.ticketsdk.activity.impl.RegisterActivity;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.custom.MovieListView;
import cn.syrivo.ticketsdk.event.EventCenter;
import cn.syrivo.ticketsdk.fragment.content.HotFilmContent;
import cn.syrivo.ticketsdk.fragment.content.NextFilmContent;
import cn.syrivo.ticketsdk.fragment.impl.ActivityFragment;
import cn.syrivo.ticketsdk.fragment.impl.CinemaFragmentNew;
import cn.syrivo.ticketsdk.fragment.impl.DkFragment;
import cn.syrivo.ticketsdk.fragment.impl.ModelClassFragmentNew;
import cn.syrivo.ticketsdk.fragment.impl.MovieFragment;
import cn.syrivo.ticketsdk.fragment.impl.MovieFragmentNew;
import cn.syrivo.ticketsdk.service.VolleyManager;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import stubserver.StubServer;

/** Screens that no path of the app reaches, started directly with the extras they read. */
public class UnreachedScreensTest extends AppTestBase {

    /** The texts shown under a view, one a line. */
    private static String texts(View v) {
        // Returns nothing for an invisible view or anything below it, so hidden rows never match a
        // contains check.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Depth first, each visible TextView adds its text and a newline. A layout showing "A"
        // then "B" yields "A\nB\n", which is why checks like "周二半价日\n学生观影季" test both order and
        // adjacency.
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        // The loop condition checks the type, so a view that is not a group runs no iterations.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** Taps the row showing the text, as a finger would: the nearest view holding a click listener. */
    private static void tap(View root, String text) {
        // Requires that the text is shown and that the view or some ancestor holds a click
        // listener.
        View v = find(root, text);
        // Climbs the parents until one has a listener, so the click reaches a row whose label
        // itself has no listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        // Matches the whole text exactly, so "上海" does not match "上海市". The first match in
        // depth-first order wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Saves the city as the splash does, with no district or hall type chosen. */
    private static void saveCity(String id, String name) {
        CityEntity city = new CityEntity();
        city.setCityId(id);
        city.setCityName(name);
        // Stored under the "city" key of "txpcConfig", where the film, cinema and activity screens
        // read the current city.
        SharePrefUtil.save("txpcConfig", "city", city, RuntimeEnvironment.getApplication());
    }

    /** Adds the fragment into a plain FragmentActivity, as a host app would. */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously into the activity's content frame, so its
        // views exist when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static Intent intent(Class<?> screen) {
        // Each screen gets the "prifex" extra with the back-button label.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("prifex", "返回");
    }

    private static void idleFor(int seconds) {
        // Advances the looper clock by the given seconds and runs every task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Waits with the clock going on 16 ms a step on the main looper, as a phone's frames would, so
     * that the pull header's scroll, which posts itself again for its next frame, moves on; keeps
     * going 3 s more for the header to close.
     */
    private static boolean waitWithClock(Condition condition) {
        Handler main = new Handler(Looper.getMainLooper());
        // Kept in an array so the anonymous Runnable can count them down: 500 frames of waiting,
        // then 200 more frames.
        int[] steps = {500, 200};
        main.post(new Runnable() {
            public void run() {
                // Each frame moves the clock 16 ms, so the posted scroll steps become due.
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                try {
                    // Gives background threads real time to deliver server replies between frames.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
                // While the condition is false, only steps[0] counts down. Once it holds, or
                // steps[0] runs out, each frame counts down steps[1]. That gives 199 reposts after
                // the condition holds, about 3.2 s of clock for the header to close.
                if (!condition.holds() && --steps[0] > 0 || --steps[1] > 0) {
                    main.post(this);
                }
            }
        });
        // Each repost is due at once, so idle keeps running the chain until it stops reposting.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.holds();
    }

    @Test
    public void movieFragmentNewLoadsHotAndComingMovies() {
        saveCity("110100", "北京");
        View root = host(new MovieFragmentNew()).getWindow().getDecorView();
        // The hot list shows 流浪星河 and the coming list shows 北方有雪, both for Beijing.
        assertTrue(waitUntil(() -> texts(root).contains("流浪星河") && texts(root).contains("北方有雪")));
        root.findViewById(R.id.main_movie_upcoming_movie).performClick();
        // The coming tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) root.findViewById(R.id.main_movie_viewpager)).getCurrentItem());
    }

    @Test
    public void movieFragmentNewRefreshKeepsCityChosenSince() {
        saveCity("110100", "北京");
        FragmentActivity activity = host(new MovieFragmentNew());
        View root = activity.getWindow().getDecorView();
        assertTrue(waitUntil(() -> texts(root).contains("长安茶事")));
        // only in Shanghai has 长安茶事 no sessions, so its release date shows
        assertFalse(texts(root).contains("2025-02-01上映"));
        root.findViewById(R.id.main_movie_city_layout).performClick();
        // Tapping the city bar starts CityActivity.
        Intent cities = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), cities.getComponent().getClassName());
        saveCity("310100", "上海");
        // Saves Shanghai and returns result code 1, as CityActivity does when leaving, which makes
        // the fragment reload for the saved city.
        shadowOf(activity).receiveResult(cities, 1, null);
        assertTrue(waitUntil(() -> texts(root).contains("2025-02-01上映")));
        // Page 0 of the pager is the hot list view itself.
        HotFilmContent hot = (HotFilmContent) ((ViewPager) root.findViewById(R.id.main_movie_viewpager)).getChildAt(0);
        RecyclerView list = (RecyclerView) hot.findViewById(R.id.fragment_film__listview);
        // Kept so the refresh can be seen replacing the adapter.
        RecyclerView.Adapter before = list.getAdapter();
        hot.onRefresh();
        idleFor(1);
        assertTrue(waitUntil(() -> list.getAdapter() != before));
        // After the refresh the list still shows Shanghai's release date, so the refresh used the
        // city chosen since.
        assertTrue(texts(hot).contains("2025-02-01上映"));
    }

    @Test
    public void filmListsRefreshBeforeFirstReplyAndKeepClubMode() throws Exception {
        CityEntity city = new CityEntity();
        city.setCityId("110100");
        city.setCityName("北京");
        // Reaches the app's Volley queue through its private field so the test can hold replies
        // back.
        Field f = VolleyManager.class.getDeclaredField("mRequestQueue");
        f.setAccessible(true);
        RequestQueue queue = (RequestQueue) f.get(VolleyManager.getInstance());
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        queue.stop(); // the first replies are still on their way
        // The hot list gets "1" as its third argument, the club mode the later check depends on.
        HotFilmContent hot = new HotFilmContent(a, city, "1");
        NextFilmContent next = new NextFilmContent(a, city, "");
        // Only the hot list is attached to the window; the coming list refreshes unattached.
        a.setContentView(hot);
        hot.onRefresh();
        next.onRefresh();
        // Lets both refreshes run while the first requests are still unanswered.
        idleFor(1);
        // Restarting the queue sends the held requests, so the first replies arrive after the
        // refresh.
        queue.start();
        // in club mode only club screenings count: 流浪星河 has none in Beijing, so its release date shows
        assertTrue(waitUntil(() -> texts(hot).contains("2025-01-20上映")));
    }

    @Test
    public void activityFragmentRefreshesCityWithoutActivities() {
        // Guangzhou has no activities in the seed.
        saveCity("440100", "广州");
        ActivityFragment fragment = new ActivityFragment();
        View root = host(fragment).getWindow().getDecorView();
        settle();
        fragment.onRefresh();
        idleFor(1);
        settle();
        // After a refresh that returns no activities, the no-data layout shows.
        assertEquals(View.VISIBLE, root.findViewById(R.id.activity_no_data_llt).getVisibility());
    }

    @Test
    public void movieFragmentLoadsHotAndComingMovies() throws Exception {
        saveCity("110100", "北京");
        // Counted first so the later check compares against handlers already on the bus and not
        // against zero.
        long before = movieListHandlers();
        MovieFragment fragment = new MovieFragment();
        FragmentActivity host = host(fragment);
        View root = host.getWindow().getDecorView();
        // The pull header's scroll needs a moving clock, which waitUntil does not provide.
        assertTrue(waitWithClock(() -> texts(root).contains("流浪星河") && texts(root).contains("北方有雪")));
        // the lists leave the event bus with the screen
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertEquals(before, movieListHandlers());
    }

    /** The movie lists' handlers on the app's event bus. */
    private static long movieListHandlers() throws Exception {
        // EventBus keeps each registered subscriber as a key of this private map, so counting the
        // keys of one class counts its live registrations.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        return ((Map<?, ?>) subscribers.get(EventCenter.getInstance())).keySet().stream()
                .filter(s -> s instanceof MovieListView.DataEventHandler).count();
    }

    @Test
    public void cityActivitySavesChosenCityDistrictAndHallType() {
        saveCity("110100", "北京");
        // Beijing is saved first, so the screen opens with Beijing's districts.
        CityActivity screen = Robolectric.buildActivity(CityActivity.class, intent(CityActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        assertTrue(waitUntil(() -> texts(root.findViewById(R.id.city_list)).contains("上海")));
        tap(root.findViewById(R.id.city_list), "上海");
        screen.findViewById(R.id.city_district_llt).performClick();
        assertTrue(waitUntil(() -> texts(root.findViewById(R.id.district_list)).contains("浦东新区")));
        tap(root.findViewById(R.id.district_list), "浦东新区");
        screen.findViewById(R.id.city_special_llt).performClick();
        assertTrue(waitUntil(() -> texts(root.findViewById(R.id.special_list)).contains("3D")));
        tap(root.findViewById(R.id.special_list), "3D");
        // Leaving through the back button saves the choices, sets the result and finishes.
        screen.findViewById(R.id.base_back_layout).performClick();
        CityEntity city = (CityEntity) SharePrefUtil.get("txpcConfig", "city", screen);
        // 3D arrives from the server with type id 2, and the district carries its own id and name.
        assertEquals("310100 上海 310115 浦东新区 2 3D", city.getCityId() + " " + city.getCityName() + " "
                + city.getDistrict() + " " + city.getDistrictName() + " " + city.getTypeId() + " " + city.getType());
        assertEquals(1, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cityActivityChangingCityDropsOldDistrictAndHallType() {
        saveCity("110100", "北京");
        CityActivity screen = Robolectric.buildActivity(CityActivity.class, intent(CityActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        assertTrue(waitUntil(() -> texts(root.findViewById(R.id.city_list)).contains("上海")));
        // The district list is still Beijing's at this point.
        screen.findViewById(R.id.city_district_llt).performClick();
        assertTrue(waitUntil(() -> texts(root.findViewById(R.id.district_list)).contains("海淀区")));
        tap(root.findViewById(R.id.district_list), "海淀区");
        screen.findViewById(R.id.city_special_llt).performClick();
        assertTrue(waitUntil(() -> texts(root.findViewById(R.id.special_list)).contains("3D")));
        tap(root.findViewById(R.id.special_list), "3D");
        // Goes back to the city list to pick a different city.
        screen.findViewById(R.id.city_city_llt).performClick();
        tap(root.findViewById(R.id.city_list), "上海");
        screen.findViewById(R.id.city_district_llt).performClick();
        assertTrue(waitUntil(() -> texts(root.findViewById(R.id.district_list)).contains("浦东新区")));
        // the row 海淀区 held in 北京's list
        tap(root.findViewById(R.id.district_list), "浦东新区");
        screen.findViewById(R.id.base_back_layout).performClick();
        CityEntity city = (CityEntity) SharePrefUtil.get("txpcConfig", "city", screen);
        // A null would print as "[null]", so "[]" means the type id and type were reset to empty
        // strings when the city changed.
        assertEquals("310100 310115 浦东新区 [] []", city.getCityId() + " " + city.getDistrict() + " "
                + city.getDistrictName() + " [" + city.getTypeId() + "] [" + city.getType() + "]");
    }

    @Test
    public void activityFragmentLoadsCityActivities() {
        saveCity("110100", "北京");
        View root = host(new ActivityFragment()).getWindow().getDecorView();
        // Beijing's two activities show next to each other and in this order.
        assertTrue(waitUntil(() -> texts(root).contains("周二半价日\n学生观影季")));
        // Shanghai's activity does not appear for Beijing.
        assertFalse(texts(root).contains("外滩江景专场"));
    }

    /** Opens the register screen with the phone typed and the picture code read off the screen. */
    private static RegisterActivity registerScreen(String phone) throws Exception {
        // Fills the phone number, the picture code read off the screen, and a password, leaving
        // only the SMS code for each test.
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, intent(RegisterActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.register_phone_edit)).setText(phone);
        ((EditText) screen.findViewById(R.id.verify_code_edit)).setText(code(screen));
        ((EditText) screen.findViewById(R.id.register_pwd_edit)).setText("abc123");
        return screen;
    }

    @Test
    public void registerActivityRegistersWithSmsCodeAndLogsIn() throws Exception {
        String phone = "13712000001";
        RegisterActivity screen = registerScreen(phone);
        screen.findViewById(R.id.register_code_btn).performClick();
        // The server records the SMS it sends, so the test can read the code it must type.
        assertTrue(waitUntil(() -> server.lastSms(phone) != null));
        ((EditText) screen.findViewById(R.id.register_code_edit)).setText(server.lastSms(phone));
        screen.findViewById(R.id.register_register).performClick();
        // A successful registration logs in and closes the screen.
        assertTrue(waitUntil(screen::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The logged-in phone number is saved under the "user" key.
        assertEquals(phone, SharePrefUtil.getString("txpcConfig", "user", "", screen));
    }

    @Test
    public void registerActivityRefusesWrongCodes() throws Exception {
        RegisterActivity screen = registerScreen("13712000002");
        ((EditText) screen.findViewById(R.id.register_code_edit)).setText("000000");
        ((EditText) screen.findViewById(R.id.verify_code_edit)).setText("@@@@");
        screen.findViewById(R.id.register_register).performClick();
        assertEquals("图形验证码不正确", ShadowToast.getTextOfLatestToast());
        // A fresh screen carries a valid picture code again.
        screen = registerScreen("13712000002");
        ((EditText) screen.findViewById(R.id.register_code_edit)).setText("000000");
        screen.findViewById(R.id.register_register).performClick();
        // Now the server refuses the SMS code.
        assertTrue(waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // PHONE is already registered, so asking for an SMS code is refused.
        screen = registerScreen(PHONE);
        screen.findViewById(R.id.register_code_btn).performClick();
        assertTrue(waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void dkJoinCinemaListsClubCinemasOfChosenCity() {
        DkJoinCinemaActivity screen = Robolectric.buildActivity(DkJoinCinemaActivity.class, intent(DkJoinCinemaActivity.class)).setup().get();
        View list = screen.findViewById(R.id.dk_cinema_list_view);
        // Opens on Beijing's club cinemas, each followed by its address.
        assertTrue(waitUntil(() -> texts(list).contains("星光影城(国贸店)\n朝阳区建国门外大街1号国贸商城B1\n光影国际影城(中关村店)")));
        screen.findViewById(R.id.dk_cinema_city).performClick();
        // The city picker is a dialog, so its texts are read from the dialog's window.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(waitUntil(() -> texts(dialog).contains("上海")));
        tap(dialog, "上海");
        assertEquals("上海", ((TextView) screen.findViewById(R.id.dk_cinema_city)).getText().toString());
        // An exact match: Shanghai has one club cinema.
        assertTrue(waitUntil(() -> texts(list).equals("外滩影城\n黄浦区中山东一路12号\n")));
    }

    @Test
    public void dkJoinCinemaWithNoClubCityListsNothing() {
        DkJoinCinemaActivity screen = Robolectric.buildActivity(DkJoinCinemaActivity.class, intent(DkJoinCinemaActivity.class)).setup().get();
        // Passing an empty cinema list directly leaves the list with no rows.
        screen.getDkJoinCinemas(new ArrayList<>());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.dk_cinema_list_view)).getAdapter().getItemCount());
    }

    @Test
    public void dkJoinIntroLoadsIntroPicture() {
        DkJoinIntroActivity screen = Robolectric.buildActivity(DkJoinIntroActivity.class, intent(DkJoinIntroActivity.class)).setup().get();
        assertTrue(waitUntil(() -> screen.findViewById(R.id.dk_intro_image_url_sv).getVisibility() == View.VISIBLE));
        // Once the intro picture shows, the nothing view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.nothing__nothing).getVisibility());
    }

    /** Locks a seat for a new user at the stand-in, as the seat screen does, and saves that user's login; the order id. */
    private static String lockSeatAsNewUser(String user, String seat) throws Exception {
        String token = server.login(user);
        // Locks the seat on plan P0002 through the same create-order call the seat screen makes.
        JSONObject order = post("newCreateOrder", new JSONObject(), "user", user, "token", token, "plan", "P0002",
                "seatIdList", new JSONArray().put(seat));
        // An errorCode of "0" means the lock succeeded.
        assertEquals("0", order.getString("errorCode"));
        // Saving the login lets the order screens load this user's orders.
        ConstansUtil.saveUserLogin(user, token, RuntimeEnvironment.getApplication());
        return order.getString("id");
    }

    @Test
    public void myOrdersActivityListsPaysAndCancelsUnpaidOrders() throws Exception {
        lockSeatAsNewUser("13712000003", "7_9");
        MyOrdersActivity screen = Robolectric.buildActivity(MyOrdersActivity.class, intent(MyOrdersActivity.class)).setup().get();
        ViewPager pages = (ViewPager) screen.findViewById(R.id.my_orders_viewpager);
        // Page 0 lists finished orders, and this user has none.
        assertTrue(waitUntil(() -> texts(pages.getChildAt(0)).contains("暂无订单")));
        screen.findViewById(R.id.my_orders_unfinished).performClick();
        assertTrue(waitUntil(() -> texts(pages.getChildAt(1)).contains("《流浪星河》")));
        // The unpaid order shows the movie and its hall.
        assertTrue(texts(pages.getChildAt(1)).contains("IMAX厅"));
        pages.getChildAt(1).findViewById(R.id.item_orders_pay_button).performClick();
        // peek leaves the intent in place for the next line to take.
        assertTrue(waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(PayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(1100); // the list takes a second tap only a second after the first
        pages.getChildAt(1).findViewById(R.id.item_orders_unpaid_cancel_order).performClick();
        assertTrue(waitUntil(() -> texts(pages.getChildAt(1)).contains("暂无订单")));
    }

    @Test
    public void myOrdersActivityKeepsOrdersWhenALaterPageFails() throws Exception {
        String paid = lockSeatAsNewUser("13712000005", "7_7");
        // Paying and then sending the notify makes this the user's one finished order.
        call("mobilePay", "order", paid, "mobile", ConstansUtil.mUser, "payType", "aliPay");
        call("payNotify", "order", paid);
        // A second lock gives the user one unpaid order.
        lockSeatAsNewUser("13712000005", "7_6");
        // Runs the check twice: once with an error reply carrying code 100, and once with LOST.
        for (stubserver.Handler later : new stubserver.Handler[]{c -> StubServer.fail("100", "系统繁忙"), LOST}) {
            // Only later pages use the failing handler; the previous handler is returned so it can
            // be put back.
            stubserver.Handler finished = swapLaterPages("newFinishOrder", later);
            stubserver.Handler unpaid = swapLaterPages("newUnpaidOrder", later);
            try {
                MyOrdersActivity screen = Robolectric.buildActivity(MyOrdersActivity.class, intent(MyOrdersActivity.class)).setup().get();
                ViewPager pages = (ViewPager) screen.findViewById(R.id.my_orders_viewpager);
                for (int i = 0; i < 2; i++) {
                    // The unfinished tab has to be opened before its list loads.
                    if (i == 1) screen.findViewById(R.id.my_orders_unfinished).performClick();
                    RecyclerView list = (RecyclerView) pages.getChildAt(i).findViewById(R.id.fragment_my_orders__listview);
                    // Each list first shows its one order from page 1.
                    assertTrue(waitUntil(() -> size(list) == 1));
                    laterPageFails(list);
                }
            } finally {
                // Puts the original handlers back even when a check fails, so later tests see
                // normal paging.
                server.on("newFinishOrder", finished);
                server.on("newUnpaidOrder", unpaid);
            }
        }
    }

    @Test
    public void myOrdersActivityPaysAgainThroughUnionPay() throws Exception {
        String id = lockSeatAsNewUser("13712000004", "7_8");
        // Starts a UnionPay payment on the order without finishing it, so the order stays unpaid.
        call("mobilePay", "order", id, "mobile", ConstansUtil.mUser, "payType", "unionPay", "bankType", "银联在线");
        MyOrdersActivity screen = Robolectric.buildActivity(MyOrdersActivity.class, intent(MyOrdersActivity.class)).setup().get();
        ViewPager pages = (ViewPager) screen.findViewById(R.id.my_orders_viewpager);
        screen.findViewById(R.id.my_orders_unfinished).performClick();
        assertTrue(waitUntil(() -> texts(pages.getChildAt(1)).contains("《流浪星河》")));
        // Makes the UnionPay call return success; it is set back to cancel afterwards so other
        // tests see the default.
        UPPayAssistEx.setPayResult("success");
        try {
            pages.getChildAt(1).findViewById(R.id.item_orders_pay_button).performClick();
            assertTrue(waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
        } finally {
            UPPayAssistEx.setPayResult("cancel");
        }
        // A paid retry starts a screen with "askfrom" set to "pay".
        assertEquals("pay", shadowOf(screen).getNextStartedActivity().getStringExtra("askfrom"));
    }

    @Test
    public void cinemaFragmentNewLoadsCinemasOfCity() {
        saveCity("310100", "上海");
        View root = host(new CinemaFragmentNew()).getWindow().getDecorView();
        // Two seconds of looper time let the fragment's startup tasks run before the wait.
        idleFor(2);
        assertTrue(waitUntil(() -> texts(root).contains("外滩影城")));
    }

    @Test
    public void modelClassScreensLoadClubScreenings() {
        // The class screens need a logged-in user.
        loginSeeded();
        View root = host(new ModelClassFragmentNew()).getWindow().getDecorView();
        assertTrue(waitUntil(() -> texts(root).contains("长安茶事")));
        // Opens the class screen directly with an "id" extra of 1.
        ModelClassActivity screen = Robolectric.buildActivity(ModelClassActivity.class, intent(ModelClassActivity.class).putExtra("id", 1)).setup().get();
        assertTrue(waitUntil(() -> texts(screen.getWindow().getDecorView()).contains("长安茶事")));
    }

    @Test
    public void dkFragmentLoadsClubMovies() {
        View root = host(new DkFragment()).getWindow().getDecorView();
        // Both club movies appear.
        assertTrue(waitUntil(() -> texts(root).contains("长安茶事") && texts(root).contains("深海回声")));
    }

    @Test
    public void testActivityOpensSeatScreen() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        // TestActivity starts the seat screen as soon as it is set up.
        assertEquals(FilmSelectSeatActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
