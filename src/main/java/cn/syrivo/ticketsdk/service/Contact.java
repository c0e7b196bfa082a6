/*
 * Holds the endpoint addresses the SDK posts to, plus the method values carried by userSubInfo
 * requests. Almost every address is one base URL with a path appended. The base comes from the
 * ticketsdk.url system property, falls back to a built-in default, and is read once when the class
 * initializes. TXPC_UPDATE_ID is the one exception and reads its own property instead.
 */
package cn.syrivo.ticketsdk.service;

/**
 * 接口的链接
 */
public class Contact {

    /**
     * This is read during static initialization, so setting ticketsdk.url after Contact is first
     * used changes no constant. The default ends in a slash, so the paths below are appended
     * without a leading one, and a custom value needs its own trailing slash.
     */
    private static final String URL = System.getProperty("ticketsdk.url", "https://m.ticketservice.example/dydk-app/s/");

    /**
     * URL comes from System.getProperty, so it is not a compile-time constant. These fields are
     * therefore computed when the class loads and read from Contact at run time, not inlined into
     * callers.
     */
    public static final String TXPC_INDEX_URL = URL + "getMobileCarousel";

    public static final String TXPC_RETRIEVEPWD_URL = URL + "retrievePWD";

    public static final String TXPC_RECEIPT_GOODS = URL + "product/receiptGoods"; //确认收货

    public static final String TXPC_MY_COUPONS = URL + "newCouponList";  //优惠券

    public static final String TXPC_ADD_COUPON = URL + "newAddCoupon";

    public static final String TXPC_EX_PAY_INFO_URL = URL + "product/mobilePay"; // 立即支付

    public static final String TXPC_EX_PAY_TYPE_URL = URL + "product/getProductPayType";

    public static final String TXPC_EX_CANCEL_ORDER = URL + "product/cancelOrder"; //取消兑换订单

    public static final String TXPC_ORDER_DETAIL_URL = URL + "product/orderDetail"; //兑换订单详情

    public static final String TXPC_ACTIVITY_URL = URL + "activity";

    public static final String TXPC_AD_URL = URL + "ad";

    public static final String TXPC_CHECK_USER_IS_LOGINED_URL = URL + "product/checkUserIsLogined";

    public static final String TXPC_CINEMA_URL = URL + "cinemaList";

    public static final String TXPC_CITY_URL = URL + "cityList";

    public static final String TXPC_CREATE_ORDER_URL = URL + "newCreateOrder";

    public static final String TXPC_CREATE_PRODUCT_ORDER_URL = URL + "product/createProductOrder";

    /**
     * The address ends in "?city=" so that callers append the city value directly. The hall-type,
     * cancel-order and movie-detail addresses follow the same pattern with their own query keys.
     */
    public static final String TXPC_DISTRICT_URL = URL + "districtList?city=";

    public static final String TXPC_HOT_MOVIE_URL = URL + "hotMovieList";

    public static final String TXPC_DK_URL = URL + "getPartyClasses";

    public static final String TXPC_DK_GET_EXCHANGES_URL = URL + "product/productList";

    public static final String TXPC_DK_GET_MY_EXCHANGES_URL = URL + "product/listOrder";

    public static final String TXPC_DK_JOIN_CINEMA_URL = URL + "getJoinParty";

    /**
     * UpdatePWDPresenterImpl.login posts the username and password here.
     */
    public static final String TXPC_LOGIN_URL = URL + "mobileLogin";

    public static final String TXPC_FINISH_ORDERS_URL = URL + "newFinishOrder";

    /**
     * The order id is appended after "id=" by the caller, so the request carries it in the query
     * string.
     */
    public static final String TXPC_CANCEL_ORDER_URL = URL + "newCancelOrder?id=";

    public static final String TXPC_CINEMA_INFO_URL = URL + "cinemaDetail";

    public static final String TXPC_DK_REGISTER_URL = URL + "dydkRegister";

    public static final String TXPC_GET_PAY_TYPE_URL = URL + "mobilePayTypeAndActivity";

    public static final String TXPC_MOVIE_DETAIL_URL = URL + "movieDetail?id=";

    public static final String TXPC_PAY_URL = URL + "mobilePay";

    public static final String TXPC_PAY_VERIFY_CARD_NO_URL = URL + "unionPay-verify-cardNo";

    public static final String TXPC_GETPAY_URL = URL + "unPayOrder";

    public static final String TXPC_REGISTER_URL = URL + "register";

    public static final String TXPC_RELEAVE_MESSAGE_URL = URL + "reSubmitMessage";

    public static final String TXPC_SEATS_URL = URL + "newSeats";

    public static final String TXPC_SPECIAL_URL = URL + "hallTypeList?city=";

    public static final String TXPC_UNPAID_ORDERS_URL = URL + "newUnpaidOrder";

    public static final String TXPC_UNPAID_ORDER_URL = URL + "newUnpaidOrderByPlanId";

    public static final String TXPC_UP_COMING_MOVIE_URL = URL + "upComingMovieList";

    /**
     * This is not built from URL. It has its own property and default host, so changing
     * ticketsdk.url leaves it as it is.
     */
    public static final String TXPC_UPDATE_ID = System.getProperty("ticketsdk.update", "https://h5.ticketservice.example/dydk-tower");

    public static final String TXPC_GET_APP_VERSION_URL= URL + "getAppVersion";

    public static final String TXPC_LEAVE_MESSAGE_URL = URL + "leaveMessage";

    public static final String TXPC_SKIP_TO_MESSAGE_URL = URL + "skipToMessage";

    public static final String TXPC_DELETE_MY_MESSAGE_URL = URL + "deleteMyMessage";  //删除自己的留言

    public static final String TXPC_PARISE_URL = URL + "likeMessage";

    public static final String TXPC_MY_REPORT_MESSAGE_URL = URL + "myReportedMessage";   //举报的信息列表

    public static final String TXPC_GET_REPORT_OPTION_URL = URL + "getReportOption"; //获取举报选项列表

    public static final String TXPC_REPORT_MESSAGE_URL = URL + "reportMessage";    // 提交举报信息

    public static final String TXPC_GET_REAL_NAME_NOTICE_URL = URL + "getRealNameNotice";  //获取实名制须知接口

    /**
     * One endpoint serves many sub-info operations, and the method field in the request body,
     * taken from Contact.Method, decides the action. For example, VisitorPresenterImpl lists
     * visitors with GET_PAPER_WORK_SUB_INFO and deletes one with DELETE_PAPER_WORK_SUB_INFO, both
     * on this address.
     */
    public static final String TXPC_SHOW_USER_SUB_INFO_URL = URL + "userSubInfo";

    public static final String TXPC_SEND_SMS_LOGIN_CODE_URL = URL + "sendLoginCode";    //获取登录验证码短信

    public static final String TXPC_LOGIN_BY_SMS_CODE_URL = URL + "loginByMessageCode";

    /**
     * These paths contain their own slashes, so they resolve to deeper segments under the base
     * path instead of sitting directly below it.
     */
    public static final String TXPC_REGISTER_SMS_URL = URL + "mobile/sms/code/reg"; //注册验证码

    public static final String TXPC_RETRIEVE_SMS_URL = URL + "auth/sms/code/change";     //找回密码的验证码

    public static final String TXPC_DK_REGISTER_SMS_URL = URL + "auth/sms/code/mobileDydkReg"; //电影迷注册的验证码

    /**
     * UpdatePWDPresenterImpl.updatePWD posts the user id and both passwords here.
     */
    public static final String TXPC_CHANGEPWD_URL = URL + "mobileChangePWD"; //修改密码

    public static final String TXPC_GET_DYDK_MESSAGE_URL = URL + "getDydkMessage";

    public static final String TXPC_GET_PERSON_INFO_URL = URL + "getDydkMemberInfo";  //获取单个用户的个人信息

    public static final String TXPC_EDIT_PERSON_INFO_URL = URL + "updateDydkMemberInfo";  //用户修改个人信息

    public static final String TXPC_DELAY_ORDER = URL + "product/delayOrder";

    public static final String TXPC_GET_CINEMA_LIST_INDEX_URL= URL + "cinemaListIndex";

    public static final String TXPC_GET_CINEMA_INFO_URL= URL + "cinemaInfo";   //获取影视厅的基本信息

    public static final String TXPC_GET_NOTIFICATION_URL= URL + "product/getNotification";  // 获取兑换提醒

    public static final String TXPC_GET_MODEL_CLASS_PLANS_URL= URL + "product/listCarouselPlans";  // 获取轮播涉及到的班级的排期

    public static final String TXPC_GET_ABOUT_URL= URL + "product/getAbout";  // 获取关于电影兑换

    // userSubInfo 等接口的 method 参数值
    public class Method{
        /**
         * Method is declared without static, yet its fields are compile-time String constants.
         * Java allows these in an inner class, and they are read as Contact.Method.NAME without
         * any Contact instance. Each value is sent as the method field of a userSubInfo request.
         */
        public static final String GET_STRESS_INFO="getStressInfo";
        public static final String UPDATE_STREE_INFO="changeStressInfo";
        public static final String ADD_STRESS_INFO="addStressInfo";
        public static final String DELETE_STRESS_INFO="deleteStressInfo";

        /**
         * Marked deprecated. The visitor presenter instead uses the SUB_INFO values below for
         * paper-work records.
         */
        @Deprecated
        public static final String ADD_PAPER_WORK_INFO="addPaperWorkInfo";
        @Deprecated
        public static final String GET_PAPER_WORK_INFO="getPaperWorkInfo";

        /**
         * The four SUB_INFO values cover update, get, add and delete of paper-work sub-records on
         * the same userSubInfo endpoint.
         */
        public static final String UPDATE_PAPER_WORK_SUB_INFO="changePaperWorkSubInfo";
        public static final String GET_PAPER_WORK_SUB_INFO="getPaperWorkSubInfo";
        public static final String ADD_PAPER_WORK_SUB_INFO="addPaperWorkSubInfo";
        public static final String DELETE_PAPER_WORK_SUB_INFO="deletePaperWorkSubInfo";
    }
}
