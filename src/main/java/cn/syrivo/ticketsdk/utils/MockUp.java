/*
 * Stands in for the ticket backend. The two request overloads compare the full endpoint URL
 * against fixed strings and hand off to a private handler. Each handler builds a canned response
 * bean, or for seats one parsed from a bundled text file, turns it into JSON with JsonUtil, and
 * passes it to callBack.onSuccess before returning. The JSONObject overload covers endpoints whose
 * parameters come as JSON, the Map overload those sent as key–value pairs, and no URL appears in
 * both. Only login and getExOrderDetail read their parameters. Responses carrying error codes such
 * as 101 also arrive through onSuccess, so the caller must check errorCode.
 */
package cn.syrivo.ticketsdk.utils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.AppApplication;
import cn.syrivo.ticketsdk.bean.AdBean;
import cn.syrivo.ticketsdk.bean.AppVersion;
import cn.syrivo.ticketsdk.bean.Banner;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.Base_S_Bean;
import cn.syrivo.ticketsdk.bean.ItemActivity;
import cn.syrivo.ticketsdk.bean.ItemCinema;
import cn.syrivo.ticketsdk.bean.ItemCoupon;
import cn.syrivo.ticketsdk.bean.ItemDKMovie;
import cn.syrivo.ticketsdk.bean.ItemExPayType;
import cn.syrivo.ticketsdk.bean.ItemExchange;
import cn.syrivo.ticketsdk.bean.ItemMovie;
import cn.syrivo.ticketsdk.bean.ItemMyExchange;
import cn.syrivo.ticketsdk.bean.ItemOrder;
import cn.syrivo.ticketsdk.bean.MovieListBean;
import cn.syrivo.ticketsdk.bean.PlanListBean;
import cn.syrivo.ticketsdk.bean.SessionListBean;
import cn.syrivo.ticketsdk.bean.response.RepAdBean;
import cn.syrivo.ticketsdk.bean.response.RepAppVersion;
import cn.syrivo.ticketsdk.bean.response.RepBanner;
import cn.syrivo.ticketsdk.bean.response.RepCinemaBean;
import cn.syrivo.ticketsdk.bean.response.RepCinemaInfoBean;
import cn.syrivo.ticketsdk.bean.response.RepCreateExchangeOrder;
import cn.syrivo.ticketsdk.bean.response.RepDKMovieBean;
import cn.syrivo.ticketsdk.bean.response.RepExPayType;
import cn.syrivo.ticketsdk.bean.response.RepExchangesBean;
import cn.syrivo.ticketsdk.bean.response.RepLockSeatBean;
import cn.syrivo.ticketsdk.bean.response.RepMovieDetail;
import cn.syrivo.ticketsdk.bean.response.RepMyCouponsBean;
import cn.syrivo.ticketsdk.bean.response.RepMyExchangesBean;
import cn.syrivo.ticketsdk.bean.response.RepOrderDetail;
import cn.syrivo.ticketsdk.bean.response.RepOrdersBean;
import cn.syrivo.ticketsdk.bean.response.RepPayBean;
import cn.syrivo.ticketsdk.bean.response.RepPayTypeBean;
import cn.syrivo.ticketsdk.bean.response.RepSeatBean;
import cn.syrivo.ticketsdk.bean.response.RepUnpayOrderBean;
import cn.syrivo.ticketsdk.bean.response.ResponseActivityBean;
import cn.syrivo.ticketsdk.bean.response.ResponseMoviesBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MockUp {

    /**
     * A static final boolean initialised with a literal is a compile-time constant, so Java copies
     * its value into every class that reads it; changing it requires recompiling those readers.
     */
    public static final boolean isMockUp = false;

    /**
     * Dispatch uses String equality on the whole URL, so a query string, trailing slash or
     * different host means no case matches. In that event the method returns without invoking
     * callBack at all. A null api throws NullPointerException from the switch itself.
     */
    public static void request(String api, JSONObject params, BaseCallBack callBack) {
        switch (api) {
            case "http://m.syrivo.cn/dydk-app/s/mobileLogin":
                login(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/ad":
                ad(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/newCouponList":
                getMyCoupons(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/hotMovieList":
                getHotMovieList(params, callBack);
                break;
            // This label ends in "?id=" with nothing after it, so it matches only that exact text;
            // a URL with an id value appended falls through and gets no response.
            case "http://m.syrivo.cn/dydk-app/s/movieDetail?id=":
                getMovieDetail(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/product/productList":
                getExchanges(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/product/createProductOrder":
                createExchangeOrder(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/product/getProductPayType":
                getEXPayType(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/newCreateOrder":
                lockSeat(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/getPartyClasses":
                getDKMovie(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/cinemaListIndex":
                getCinemaListIndex(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/mobilePayTypeAndActivity":
                getPayType(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/product/checkUserIsLogined":
                checkUserIsLogin(params, callBack);
                break;
        }
    }

    /**
     * Same dispatch rules as the JSONObject overload: exact URL match, silent return when nothing
     * matches, NullPointerException on a null api. The params map is passed to each handler, but
     * getExOrderDetail is the only one in this group that reads it.
     */
    public static void request(String api, Map<String, String> params, BaseCallBack callBack) {
        switch (api) {
            case "http://m.syrivo.cn/dydk-app/s/getAppVersion":
                getAppCersion(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/getMobileCarousel":
                getMainCarousel(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/activity":
                getActivitys(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/product/listOrder":
                getMyExchanges(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/product/orderDetail":
                getExOrderDetail(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/product/cancelOrder":
                exCancelOrder(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/product/delayOrder":
                delayOrder(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/product/receiptGoods":
                receiptGoods(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/newUnpaidOrderByPlanId":
                checkUnpayOrder(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/newSeats":
                getSeats(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/cinemaDetail":
                initCinemaInfo(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/mobilePay":
                getPayInfo(params, callBack);
                break;
            case "http://m.syrivo.cn/dydk-app/s/newUnpaidOrder":
                getUnpaidOrders(params, callBack);
                break;
        }
    }

    /**
     * Returns ten unpaid orders that differ only in movie name and remaining time. The page and
     * total fields stay at 1 whatever the list size.
     */
    private static void getUnpaidOrders(Map<String, String> params, BaseCallBack callBack) {
        RepOrdersBean repOrdersBean = new RepOrdersBean();
        repOrdersBean.setErrorCode("0");
        repOrdersBean.setPage(1);
        repOrdersBean.setTotal(1);
        List<ItemOrder> itemOrders = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ItemOrder itemOrder = new ItemOrder();
            // Remaining time grows by 30 per entry and starts at 20. Entry 0 gets "20", entry 3
            // gets "110" and entry 9 gets "290", stored as strings.
            itemOrder.setSurplusTime(String.valueOf(i * 30 + 20));
            itemOrder.setMovieName("测试影片" + i);
            itemOrder.setHallName("1号厅");
            itemOrder.setTickets("1排1座");
            // Hall, seat label, start time and poster are the same for all ten entries, so only
            // name and remaining time tell them apart.
            itemOrder.setPlanStartTime("2019-12-31 00:00:00");
            itemOrder.setMoviePoster("http://images.movieapp.example/movie/20180528150115_859.jpg");
            itemOrder.setState("unpaid");
            itemOrders.add(itemOrder);
        }
        repOrdersBean.setList(itemOrders);
        callBack.onSuccess(JsonUtil.objectToJsonObject(repOrdersBean));
    }

    /**
     * Simulates a refused payment. It sets error code 101 and a message, leaves every other field
     * unset, and still reports through onSuccess.
     */
    private static void getPayInfo(Map<String, String> params, BaseCallBack callBack) {
        RepPayBean repPayBean = new RepPayBean();
        repPayBean.setErrorCode("101");
        repPayBean.setErrorMsg("人数太多");
        callBack.onSuccess(JsonUtil.objectToJsonObject(repPayBean));
    }

    /**
     * Builds one cinema holding exactly one movie, which has one plan, which has one session. That
     * gives the nested movie → plan → session shape the cinema detail response uses.
     */
    private static void initCinemaInfo(Map<String, String> params, BaseCallBack callBack) {
        RepCinemaInfoBean res = new RepCinemaInfoBean();
        res.setErrorCode("0");
        res.setAddress("测试区测试路123号");
        res.setId("1");
        res.setName("SFC测试影城");
        res.setPhone("021-88888888");
        res.setPrice("30");
        // Because the literal writes "\\r\\n", the text holds a backslash followed by r and n, not
        // real line breaks. Whatever shows it will see those characters unless it converts them.
        res.setIntroduction("上海影城（全称：上海影城有限公司）是隶属于上海电影（集团）有限公司的全资国有影院，是上海市商标企业。上海影城坐落于以欧陆风情街著称的新华路，始建于1991年，是上海市政府的实事工程之一。\\r\\n        上海影城“东方巨幕”影厅是采用高亮度多基色激光光源进行电影放映的影厅。高亮度多基色激光光源比汞灯光源拥有更宽的色谱带宽和灰度表现力，其光能量能够被数字电影放映机利用。从影像呈现效果来看，这一技术的应用使得巨幅电影画面细节更加清晰，色彩更加丰富，色度更加饱满，亮度大幅提升，彻底告别了现有3D立体电影由于低亮度带给观众的视觉疲劳和眩晕感，大大提升了3D立体影片的观看效果。\\r\\n        “东方巨幕”影厅采用全景声技术，在影厅扬声器设置了多达50个声道的扬声器组，声功率达到50000瓦！真正实现了全景立体环绕音效的再现。上海影城“东方巨幕” 影厅拥有11000多立方米的巨大建筑空间，可容纳1058个座位。在如此巨大的影厅内采用全景声技术，开创了影院多声道立体声的应用先河。该影厅具有精准清晰的声像定位，层次分明的动态效果，音域宽阔的频率响应，可为电影观众提供完美、震撼的音效体验。\\r\\n        “东方巨幕”影厅拥有宽24米、高11米、总面积为264平方米的巨幅尺寸。巨幕影厅的超宽视野，决定了其对影像优化技术的严苛要求。采用数字影像优化处理技术，使影像细节更锐利、视觉更清晰、颜色更丰富，能充分发挥激光光源在色谱与灰度上的表现力。由此展现出的高品质影像给观众带来了耳目一新的超值体验。\\r\\n        上海影城从1993年起至今连续被评为市级文明单位，曾获二十世纪九十年代上海十大新景点设计奖，荣获建国五十周年上海经典建筑提名奖，作为历届上海国际电影节的主会场，上海影城是集电影放映、会议、餐饮、娱乐、书屋、广告、展览为一体的大型文化企业。");
        // Transit lines are joined with semicolons in one string, so the reader has to split on
        // ';' to get separate entries.
        res.setRoute("48路;806路;911路;946路;76路;827路;923路;轨道交通10号线;11号线");
        List<MovieListBean> movieList = new ArrayList<>();
        MovieListBean movie1 = new MovieListBean();
        movie1.setMovieId("11");
        movie1.setName("测试影片");
        movie1.setImagePoster("http://images.movieapp.example/movie/20180528150115_859.jpg");
        List<PlanListBean> planList = new ArrayList<>();
        PlanListBean plan1 = new PlanListBean();
        // The plan's date and id are set to the same string, so a lookup by either field finds
        // this single plan.
        plan1.setDate("2018-18-18");
        plan1.setId("2018-18-18");
        List<SessionListBean> sessionList = new ArrayList<>();
        SessionListBean sessionListBean = new SessionListBean();
        sessionListBean.setId("000001");
        sessionListBean.setStartTime("00:00");
        sessionListBean.setEndTime("23:59");
        sessionListBean.setType("国语9D");
        sessionListBean.setHallName("东方豪华厅");
        sessionListBean.setPrice("30");
        sessionListBean.setOrgPrice("30");
        // Remaining time for the session is a decimal string; the numeric value is parsed later,
        // outside this method.
        sessionListBean.setSurplusTime("1633504");
        sessionListBean.setServiceFee("0");
        sessionList.add(sessionListBean);
        plan1.setSessionList(sessionList);
        planList.add(plan1);
        movie1.setPlanList(planList);
        movieList.add(movie1);
        res.setMovieList(movieList);
        callBack.onSuccess(JsonUtil.objectToJsonObject(res));
    }

    /**
     * Loads seat5.txt through FileUtils using the application context, parses it into RepSeatBean,
     * and then serializes it back to JSON. The round trip keeps only the fields RepSeatBean maps.
     * It needs AppApplication.getInstance() to return an instance when it runs.
     */
    private static void getSeats(Map<String, String> params, BaseCallBack callBack) {
        String filename = "seat5.txt";
        RepSeatBean repSeatBean = JsonUtil.jsonToBean(FileUtils.getJson(filename
                , AppApplication.getInstance().getApplicationContext()), RepSeatBean.class);
        callBack.onSuccess(JsonUtil.objectToJsonObject(repSeatBean));
    }

    /**
     * Only the id field is set. No errorCode is given, so every other field keeps whatever default
     * RepUnpayOrderBean has.
     */
    private static void checkUnpayOrder(Map<String, String> params, BaseCallBack callBack) {
        RepUnpayOrderBean repUnpayOrderBean = new RepUnpayOrderBean();
        repUnpayOrderBean.setId("");
        callBack.onSuccess(JsonUtil.objectToJsonObject(repUnpayOrderBean));
    }

    /**
     * Reports success with errorCode "0" and status "SUCCESS" and ignores params. delayOrder and
     * exCancelOrder build the same response.
     */
    private static void receiptGoods(Map<String, String> params, BaseCallBack callBack) {
        Base_S_Bean base_s_bean = new Base_S_Bean();
        base_s_bean.setErrorCode("0");
        base_s_bean.setStatus("SUCCESS");
        callBack.onSuccess(JsonUtil.objectToJsonObject(base_s_bean));
    }

    /**
     * Same body as receiptGoods; nothing in params changes the outcome.
     */
    private static void delayOrder(Map<String, String> params, BaseCallBack callBack) {
        Base_S_Bean base_s_bean = new Base_S_Bean();
        base_s_bean.setErrorCode("0");
        base_s_bean.setStatus("SUCCESS");
        callBack.onSuccess(JsonUtil.objectToJsonObject(base_s_bean));
    }

    /**
     * Same body as receiptGoods; the order to cancel is not read from params.
     */
    private static void exCancelOrder(Map<String, String> params, BaseCallBack callBack) {
        Base_S_Bean base_s_bean = new Base_S_Bean();
        base_s_bean.setErrorCode("0");
        base_s_bean.setStatus("SUCCESS");
        callBack.onSuccess(JsonUtil.objectToJsonObject(base_s_bean));
    }

    /**
     * Builds one exchange-order detail whose status, order number and paid flag all come from
     * params' "order_no". The remaining fields are fixed.
     */
    private static void getExOrderDetail(Map<String, String> params, BaseCallBack callBack) {
        RepOrderDetail repOrderDetail = new RepOrderDetail();
        repOrderDetail.setErrorCode("0");
        ItemMyExchange itemMyExchange = new ItemMyExchange();
        // Status echoes the order number as given, so order "3" reports status "3". This mirrors
        // getMyExchanges, where status and order number are the same index.
        itemMyExchange.setStatus(params.get("order_no"));
        itemMyExchange.setOrder_no(params.get("order_no"));
        itemMyExchange.setCount(100);
        itemMyExchange.setCrt_time("1518413728000L");
        itemMyExchange.setFact_pay_money(2999.0);
        itemMyExchange.setProduct_image_url("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=3402381067,1553226068&fm=27&gp=0.jpg");
        itemMyExchange.setProduct_name("通用兑换券");
        itemMyExchange.setCustomer_name("张三李四王五");
        itemMyExchange.setTel("13812345678");
        itemMyExchange.setArea("上海市徐汇区");
        itemMyExchange.setAddress("测试北路1号");
        // Integer.valueOf throws NumberFormatException if "order_no" is missing (null) or is not a
        // decimal integer. Nothing here catches it, so it propagates out of request and callBack
        // is never called.
        int pay_status_int = Integer.valueOf(params.get("order_no"));
        // Order numbers above zero count as paid. "0" gives "0", "3" gives "1", and a negative
        // such as "-2" also gives "0". An order created by createExchangeOrder, which returns "0",
        // therefore shows as unpaid.
        itemMyExchange.setPay_status(pay_status_int > 0 ? "1" : "0");
        itemMyExchange.setExpress_no("111222333444");
        itemMyExchange.setExtend_collection_status("0");

        repOrderDetail.setDetail(itemMyExchange);
        callBack.onSuccess(JsonUtil.objectToJsonObject(repOrderDetail));
    }

    /**
     * Builds five exchange orders numbered 0 to 4, with id, order number and status all equal to
     * the loop index. Page and total are fixed at 1.
     */
    private static void getMyExchanges(Map<String, String> params, BaseCallBack callBack) {
        RepMyExchangesBean reMyExchangesBean = new RepMyExchangesBean();
        reMyExchangesBean.setErrorCode("0");
        reMyExchangesBean.setTotal(1);
        reMyExchangesBean.setPage(1);
        List<ItemMyExchange> itemMyExchanges = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ItemMyExchange itemMyExchange = new ItemMyExchange();
            itemMyExchange.setId(i + "");
            itemMyExchange.setOrder_no(i + "");
            itemMyExchange.setCount(100);
            itemMyExchange.setCrt_time("1518413728000");
            itemMyExchange.setStatus(i + "");
            // Only the first entry is unpaid. The later ternary applies the same i > 0 rule, so
            // each entry ends with the value set here.
            if (i == 0) {
                itemMyExchange.setPay_status("0");
            } else {
                itemMyExchange.setPay_status("1");
            }
            itemMyExchange.setFact_pay_money(2999.0);
            itemMyExchange.setProduct_image_url("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=3402381067,1553226068&fm=27&gp=0.jpg");
            itemMyExchange.setProduct_name("通用兑换券");
            itemMyExchange.setCustomer_name("张三李四王五");
            itemMyExchange.setTel("13812345678");
            itemMyExchange.setArea("上海市徐汇区");
            itemMyExchange.setAddress("测试北路1号");
            // Reapplies the rule from above: index 0 gets "0" and indices 1–4 get "1", so the
            // value set earlier stays the same.
            itemMyExchange.setPay_status(i > 0 ? "1" : "0");
            itemMyExchange.setExpress_no("111222333444");
            itemMyExchanges.add(itemMyExchange);
        }
        reMyExchangesBean.setList(itemMyExchanges);
        callBack.onSuccess(JsonUtil.objectToJsonObject(reMyExchangesBean));
    }

    /**
     * Always reports a logged-in user with errorCode "0", whatever params contains.
     */
    private static void checkUserIsLogin(JSONObject params, BaseCallBack callBack) {
        BaseBean baseBean = new BaseBean();
        baseBean.setErrorCode("0");
        callBack.onSuccess(JsonUtil.objectToJsonObject(baseBean));
    }

    /**
     * Returns a list with one exchange product priced 12.0. Its end-time field holds the literal
     * text shown rather than a timestamp, so a caller that parses it as a date will fail.
     */
    private static void getExchanges(JSONObject params, BaseCallBack callBack) {
        RepExchangesBean repExchangesBean = new RepExchangesBean();
        repExchangesBean.setErrorCode("0");
        repExchangesBean.setPage(1);
        repExchangesBean.setTotal(1);
        List<ItemExchange> itemExchanges = new ArrayList<>();
        ItemExchange itemExchange = new ItemExchange();
        itemExchange.setId("1");
        itemExchange.setName("通用兑换券");
        itemExchange.setImage_url("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=3402381067,1553226068&fm=27&gp=0.jpg");
        itemExchange.setDescribe("这是一个普通兑换券");
        itemExchange.setCoupons_start_time("2018-02-06 17:26:29");
        itemExchange.setCoupons_end_time("coupons_end_time");
        itemExchange.setPrice(12.0);
        itemExchanges.add(itemExchange);
        repExchangesBean.setList(itemExchanges);
        callBack.onSuccess(JsonUtil.objectToJsonObject(repExchangesBean));
    }

    /**
     * Returns three banners with ids 0, 1 and 2, type 3 and the same poster and target. Unlike
     * most handlers here, errorCode is "1".
     */
    private static void getMainCarousel(Map<String, String> params, BaseCallBack callBack) {
        RepBanner repBanner = new RepBanner();
        repBanner.setErrorCode("1");
        List<Banner> bannerList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Banner banner = new Banner();
            banner.setId(i);
            banner.setType(3);
            banner.setPoster("http://images-test.movieapp.example/carousel/carousel1515376944516.jpg");
            banner.setUrl("https://www.baidu.com");
            bannerList.add(banner);
        }
        repBanner.setList(bannerList);
        callBack.onSuccess(JsonUtil.objectToJsonObject(repBanner));
    }

    /**
     * Returns a non-forced update (flag "0") with numeric version id 100. The update log uses real
     * "\n" escapes, so it arrives as three lines.
     */
    private static void getAppCersion(Map<String, String> params, BaseCallBack callBack) {
        RepAppVersion repAppVersion = new RepAppVersion();
        repAppVersion.setErrorCode("0");
        AppVersion appVersion = new AppVersion();
        appVersion.setIs_forced_update("0");
        appVersion.setVersion_id(100);
        appVersion.setVersion_no("2.0.0");
        appVersion.setUpdate_title("版本更新");
        appVersion.setUpdate_log("增加新功能：\n功能1\n功能2");
        appVersion.setUpdate_address("http://www.baidu.com");
        repAppVersion.setData(appVersion);
        callBack.onSuccess(JsonUtil.objectToJsonObject(repAppVersion));

    }

    /**
     * Returns one activity with title and image only. No errorCode is set on this response.
     */
    private static void getActivitys(Map<String, String> params, BaseCallBack callBack) {
        ResponseActivityBean responseActivityBean = new ResponseActivityBean();
        responseActivityBean.setTotal(1);
        responseActivityBean.setPage(1);
        List<ItemActivity> itemActivities = new ArrayList<>();
        ItemActivity itemActivity = new ItemActivity();
        itemActivity.setTitle("测试活动1");
        itemActivity.setImg("http://images-test.movieapp.example/sale/sale1515376882115.jpg");
        itemActivities.add(itemActivity);
        responseActivityBean.setList(itemActivities);
        callBack.onSuccess(JsonUtil.objectToJsonObject(responseActivityBean));
    }

    /**
     * One cinema with a plan available (hasPlan 1). The errorCode "0" is set on the list item, not
     * on the outer RepCinemaBean.
     */
    private static void getCinemaListIndex(JSONObject jsonObject, BaseCallBack callBack) {
        RepCinemaBean res = new RepCinemaBean();
        res.setPage(1);
        res.setTotal(1);
        List<ItemCinema> itemCinemas = new ArrayList<>();
        ItemCinema itemCinema = new ItemCinema();
        itemCinema.setErrorCode("0");
        itemCinema.setAddress("测试路测试号111室");
        itemCinema.setId("1");
        itemCinema.setName("测试影院");
        itemCinema.setHasPlan(1);
        itemCinema.setPrice("30元起");
        itemCinemas.add(itemCinema);
        res.setList(itemCinemas);
        callBack.onSuccess(JsonUtil.objectToJsonObject(res));
    }

    /**
     * Returns one movie description repeated ten times. errorCode is "1" here rather than "0".
     */
    private static void getDKMovie(JSONObject jsonObject, BaseCallBack callBack) {
        RepDKMovieBean repDKMovieBean = new RepDKMovieBean();
        repDKMovieBean.setErrorCode("1");
        List<ItemDKMovie> list = new ArrayList<>();
        ItemDKMovie itemDKMovie = new ItemDKMovie();
        itemDKMovie.setActors("演员1，演员2");
        itemDKMovie.setDirector("导演1");
        itemDKMovie.setMovie_name("古墓丽影");
        // As in the cinema introduction, "\\r\\n" gives literal backslash sequences. The "\\/" in
        // type and poster below likewise keep a backslash before each slash.
        itemDKMovie.setDesc_content("　　劳拉·克劳馥年少时，她的冒险家父亲突然神秘消失。她拒绝接受父亲已经去世的事实，并暗下决心要解开父亲神秘死亡的谜团。 \\r\\n　　放下眼前的一切，劳拉前往父亲最后出现的地方探寻——一座传说中的古墓，位于日本附近某个神秘岛上。要踏上这场未知的旅程，她必须以敏锐的头脑、坚定的信仰和顽强的精神武装自己，并迫使自己超越极限。如果她能在这场危机四伏的冒险中存活下来，她才可能成长为名副其实的——“古墓丽影”。\\r\\n");
        itemDKMovie.setMovie_len("118");
        itemDKMovie.setLan("英语");
        itemDKMovie.setMovie_type("动作\\/ 冒险");
        itemDKMovie.setMovie_poster("http:\\/\\/images.movieapp.example\\/movie\\/20180307133510_292.png");
        itemDKMovie.setShow_date("2018-03-16");
        list.add(itemDKMovie);
        // The same ItemDKMovie instance is added ten times, so the list holds ten references to
        // one object. Editing any element changes all of them, and serialization writes ten
        // identical entries.
        list.add(itemDKMovie);
        list.add(itemDKMovie);
        list.add(itemDKMovie);
        list.add(itemDKMovie);
        list.add(itemDKMovie);
        list.add(itemDKMovie);
        list.add(itemDKMovie);
        list.add(itemDKMovie);
        list.add(itemDKMovie);
        repDKMovieBean.setList(list);
        callBack.onSuccess(JsonUtil.objectToJsonObject(repDKMovieBean));
    }

    /**
     * Only errorCode "0" is set, so the payment-type response has no other data beyond
     * RepPayTypeBean's defaults.
     */
    private static void getPayType(JSONObject jsonObject, BaseCallBack callBack) {
        RepPayTypeBean repPayTypeBean = new RepPayTypeBean();
        repPayTypeBean.setErrorCode("0");
        callBack.onSuccess(JsonUtil.objectToJsonObject(repPayTypeBean));
    }

    /**
     * Builds a locked-seat order for one normal ticket at 30.0 with no service fee. It reports
     * error code 101 yet still delivers the full order through onSuccess.
     */
    private static void lockSeat(JSONObject jsonObject, BaseCallBack callBack) {
        RepLockSeatBean repLockSeatBean = new RepLockSeatBean();
        repLockSeatBean.setErrorCode("101");
        repLockSeatBean.setErrorMsg("服务器访问人数太多，请稍后重试!");
        // This second setErrorMsg call replaces the message set just above, so callers receive
        // this text alongside code 101.
        repLockSeatBean.setErrorMsg("可以锁座");
        repLockSeatBean.setPlanStartTime("1530324000000");
        repLockSeatBean.setDetail("(含服务费0.0元)");
        repLockSeatBean.setPhone("13888888888");
        repLockSeatBean.setCinemaName("SFC测试影城（测试店）");
        repLockSeatBean.setHallName("测试厅");
        repLockSeatBean.setId("111");
        // Remaining lock time is 900 as a long. The start time above is a millisecond epoch held
        // as a string.
        repLockSeatBean.setSurplusTime(900L);
        repLockSeatBean.setTicket("100排100座");
        repLockSeatBean.setTicketCount(0);
        repLockSeatBean.setNormalCount(1);
        repLockSeatBean.setServiceFee(0.0);
        repLockSeatBean.setPlanId("0000001");
        repLockSeatBean.setNeedToPay(30.0);
        repLockSeatBean.setMovieName("厉害了，我的国");
        repLockSeatBean.setPrice(30.0);
        repLockSeatBean.setPlan("2018-06-30 周六10:00");
        callBack.onSuccess(JsonUtil.objectToJsonObject(repLockSeatBean));
    }

    /**
     * Returns three payment types in a fixed order, each with a display name, a type code and an
     * icon URL. List order is the order a caller sees them.
     */
    private static void getEXPayType(JSONObject jsonObject, BaseCallBack callBack) {
        RepExPayType repExPayType = new RepExPayType();
        repExPayType.setErrorCode("0");
        List<ItemExPayType> itemExPayTypes = new ArrayList<>();
        ItemExPayType itemAliPay = new ItemExPayType();
        itemAliPay.setPay_name("支付宝");
        itemAliPay.setPay_type("aliPay");
        itemAliPay.setImage_url("http://images-test.movieapp.example/others/1516859269030.jpg");
        itemExPayTypes.add(itemAliPay);

        ItemExPayType itemWxPay = new ItemExPayType();
        itemWxPay.setPay_name("微信");
        itemWxPay.setPay_type("wxPay");
        itemWxPay.setImage_url("http://images-test.movieapp.example/others/1516859362875.jpg");
        itemExPayTypes.add(itemWxPay);

        ItemExPayType itenUnionPay = new ItemExPayType();
        itenUnionPay.setPay_name("银联");
        itenUnionPay.setPay_type("unionPay");
        itenUnionPay.setImage_url("http://images-test.movieapp.example/others/1516859330076.jpg");
        itemExPayTypes.add(itenUnionPay);
        repExPayType.setList(itemExPayTypes);
        callBack.onSuccess(JsonUtil.objectToJsonObject(repExPayType));
    }

    /**
     * Always creates order "0" with errorCode "0". Passed to getExOrderDetail, that number parses
     * to 0 and shows as unpaid.
     */
    private static void createExchangeOrder(JSONObject jsonObject, BaseCallBack callBack) {
        RepCreateExchangeOrder res = new RepCreateExchangeOrder();
        res.setErrorCode("0");
        res.setOrder_no("0");
        callBack.onSuccess(JsonUtil.objectToJsonObject(res));
    }

    /**
     * Returns one movie with plans available (hasPlan 1), a score of "10.0" and length "139" as a
     * string. The requested id is ignored.
     */
    private static void getMovieDetail(JSONObject jsonObject, BaseCallBack callBack) {
        RepMovieDetail res = new RepMovieDetail();
        res.setErrorCode("0");
        res.setShowTime("2020-12-31 23:59:59");
        res.setPoint("10.0");
        res.setName("影片1");
        res.setActor("演员1、演员2、演员3、演员4");
        res.setDesc("内容1");
        res.setDirector("导演1");
        res.setHasPlan(1);
        res.setLanguage("国语");
        res.setLength("139");
        res.setMoviePoster("http://images.movieapp.example/movie/20171231113004_170.jpg");
        res.setType("科幻");
        callBack.onSuccess(JsonUtil.objectToJsonObject(res));
    }

    /**
     * Builds ten movies named with i + 1, so the list runs 1 to 10, not 0 to 9. The errorCode sits
     * on each item; the outer response's page and total stay at 1.
     */
    private static void getHotMovieList(JSONObject jsonObject, BaseCallBack callBack) {
        ResponseMoviesBean responseMoviesBean = new ResponseMoviesBean();
        List<ItemMovie> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ItemMovie itemMovie = new ItemMovie();
            itemMovie.setErrorCode("0");
            itemMovie.setActor("主演：演员1,演员2,演员3,演员4");
            itemMovie.setDirector("导演：导演1");
            itemMovie.setHasPlan(1);
            // All ten movies share id "1", so opening any of them asks for the same detail record.
            itemMovie.setId("1");
            itemMovie.setMoviePoster("http://images.movieapp.example/movie/20171231113004_170.jpg");
            itemMovie.setName("影片" + (i + 1));
            itemMovie.setPoint("10.0");
            itemMovie.setShowTime("2020-12-31 23:59:59");
            list.add(itemMovie);
        }
        responseMoviesBean.setPage(1);
        responseMoviesBean.setTotal(1);
        responseMoviesBean.setList(list);
        callBack.onSuccess(JsonUtil.objectToJsonObject(responseMoviesBean));
    }

    /**
     * Returns one coupon with its flag set to true, an expiry time and a code. The response is
     * always the same, whatever params contains.
     */
    private static void getMyCoupons(JSONObject jsonObject, BaseCallBack callBack) {
        RepMyCouponsBean repMyCouponsBean = new RepMyCouponsBean();
        repMyCouponsBean.setErrorCode("0");
        List<ItemCoupon> itemCoupons = new ArrayList<>();
        ItemCoupon iemCoupon = new ItemCoupon();
        iemCoupon.setCouponsFlag(true);
        iemCoupon.setTime("2018-06-30 23:59:59");
        iemCoupon.setPwd("1234560789");
        itemCoupons.add(iemCoupon);
        repMyCouponsBean.setList(itemCoupons);
        callBack.onSuccess(JsonUtil.objectToJsonObject(repMyCouponsBean));
    }

    /**
     * Returns one ad whose id field holds a link target, with maintain set to true. No errorCode
     * is set on this response.
     */
    private static void ad(JSONObject jsonObject, BaseCallBack callBack) {
        RepAdBean repAdBean = new RepAdBean();
        List<AdBean> list = new ArrayList<>();
        AdBean adData = new AdBean();
        adData.setId("https://www.baidu.com");
        adData.setImg("http://p0.meituan.net/movie/ba489e6ba90fe7b0110479c548797396585731.png@464w_644h_1e_1c");
        adData.setType("");
        list.add(adData);
        repAdBean.setList(list);
        repAdBean.setMaintain(true);
        repAdBean.setNotification("");
        callBack.onSuccess(JsonUtil.objectToJsonObject(repAdBean));
    }

    /**
     * Builds the login reply directly as a JSONObject instead of a bean, echoing the submitted
     * username as userId and returning a fixed token.
     */
    private static void login(JSONObject jsonObject, BaseCallBack callBack) {
        try {
            // getString throws JSONException when "username" is absent. The catch below then
            // prints the trace and returns, so callBack receives nothing in that case.
            String cellPhone = jsonObject.getString("username");

            // mockup token
            String token = "1111111111111";
            JSONObject callObject = new JSONObject();
            callObject.put("showCode", false);
            // errorCode is put as the int 0, while the bean-based handlers set it as the string
            // "0". Readers must accept either form.
            callObject.put("errorCode", 0);
            callObject.put("errorMsg", "");
            callObject.put("token", token);
            callObject.put("userId", cellPhone);
            callBack.onSuccess(callObject);
        } catch (JSONException e) {
            // The failure is only printed; neither onSuccess nor any other callback method is
            // called.
            e.printStackTrace();
        }
    }
}
