/*
 * Collects app-wide constants: preference keys, extra keys, screen request codes, server response
 * codes, pay type names and ID document types. It also holds the login state. saveUserLogin writes
 * the login flag, user name and token into the preference file named by FILE_NAME and mirrors the
 * user and token in mUser and mToken. userLogout clears the flag and the token. Two methods build
 * the list of Shanghai districts for a picker, and one of them adds an All entry and a selected
 * mark.
 */
package cn.syrivo.ticketsdk.utils;

import android.content.Context;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.ticketsdk.bean.District;

import java.util.ArrayList;
import java.util.List;

public class ConstansUtil {

	/**
	 * 跳转到登陆页面
	 */
	public static final int CODE_TOKEN_INVALID = 10086;

	//相关常量
	public static final int RESULT_OK = 1;

	public static final String WXAPP_ID = "WXAPP_ID_PLACEHOLDER";

	public static final String UPLOAD_FILE_NAME = "message_pic";

	// 密码输入错误次数
	public static final int MAX_LOGIN_FAIL_COUNT = 3;

	//页面请求码
	public static final int VISITOR__ADD_REAL_NAME__CODE = 1101;
	public static final int VISITOR__UPDATE_REAL_NAME__CODE = 1102;
	public static final int SHOW_ORDER_CONFIRM__ADD_REAL_NAME_CODE = 10011;


	/**
     * 上海id
     */
	public static final String SHANGHAI_ID = "310100";

	/**
	 * Name of the preference file that saveUserLogin and userLogout write. The USER, TOKEN and
	 * ISLOGIN keys live in this file.
	 */
	public static final String FILE_NAME = "txpcConfig";

	//存储
    public static final String PAY_TYPE = "pay_type";

    public static final String USER = "user";

    public static final String TOKEN = "token";

    /**
     * Holds the digit 1, while ISDK below holds the key text isDK, so the two cannot stand in for
     * each other.
     */
    public static final String IS_DK = "1";

    public static final String LOGIN_COUNT = "loginCount";

    public static final String FIRST_LAND = "firstLand";

    public static final String FROM = "askfrom";

    /**
     * Same digits as CODE_TOKEN_INVALID and RESPONSE_TOKEN_INVALID, kept here as a string.
     */
    public static final String LOGIN_OUT = "10086";

    public static final String ORDER_NO = "order_no";

    public static final String ORDER_TYPE = "order_type";

    public static final String PHONE_TYPE = "android";

    public static final String CINEMA_INFO = "cinemaInfo";



	public static final String KEFU_PHONE = "4001234567";

    /**
     * Boolean key in FILE_NAME that saveUserLogin sets to true and userLogout sets to false.
     */
    public static final String ISLOGIN = "isLogin";

	/**
	 * Message text for the user, not a preference key.
	 */
	public static final String SHOW_NOSIM = "请确认sim卡是否插入或者sim卡暂时不可用！";

	/**
	 * Int form of RESPONSE_ERROR, which holds the same 100 as a string.
	 */
	public static final int RESULT_ERROR = 100;


	/**
	 * Key text movie_id. MOVIEID below uses movieId, so the sender and the reader must use the
	 * same constant.
	 */
	public static final String MOVIE_ID = "movie_id";


    public static final String PRODUCT_ID = "product_id";

    public static final String PAGE = "page";

	/**
	 * Each row pairs a document type code with its display label, with rows in code order 1 to 4.
	 */
	public static final String[][] PaperWorkTypeList = { { "1", "身份证" },
			{ "2", "护照" }, { "3", "港澳居民来往内地通行证" },
			{ "4", "台湾居民来往大陆通行证" } };

	/**
	 * Uses the same codes as PaperWorkTypeList with shorter labels for types 3 and 4, so either
	 * table can label a stored code.
	 */
	public static final String[][] PaperWorkTypeList_1 = { { "1", "身份证" },
			{ "2", "护照" }, { "3", "回乡证" }, { "4", "台胞证" } };

    /**
     * Pay activity kinds: 0 means no activity, and 1 to 3 are the activity types noted on each
     * line.
     */
    public class PAY_TYPE_ACTIVITY {
		public static final int NO_ACTIVITY = 0;//是否有支付活动

		public static final int Minus_ACTIVITY = 1;//随机立减

		public static final int MinusTo_ACTIVITY = 2;//满减

		public static final int Discount_ACTIVITY = 3;//折扣
	}

    public static final String COUPON_INFO = "couponInfo";

    public static final String COMMENT = "comment";

    public static final String DK_ORDER_DETAIL_BEAN_KEY = "dk_order_detail_bean";

    public static final String DK_EXCHANGE_ORDER_KEY = "dk_exchange_order";

    public static final String DK_ORDER_DETAIL_KEY = "dk_order_detail";

    public static final String CITY = "city";
    /**
     * In-memory copies of the saved user name and token. They stay empty until saveUserLogin runs
     * in this process, and nothing here reloads them from preferences.
     */
    public static String mUser = "";
    public static String mToken = "";
    public static final boolean isVerifyVersionCode = false;

    /**
     * 保存用户名及token
     * @param user
     * @param token
     * @param mContext
     */
    public static void saveUserLogin(String user, String token, Context mContext) {
        // All three preference writes come first and the statics are set last, so code in this
        // process that reads mToken sees the new token without reading preferences.
        SharePrefUtil.putBoolean(FILE_NAME, ConstansUtil.ISLOGIN, true, mContext);
        SharePrefUtil.putString(FILE_NAME, ConstansUtil.USER, user, mContext);
        SharePrefUtil.putString(FILE_NAME, ConstansUtil.TOKEN, token, mContext);
        mUser = user;
        mToken = token;
    }

    /**
     * 用户登出清除缓存中的用户名及token
     */
    public static void userLogout(Context mContext) {
        // Only the flag and the token are cleared, so the user name stays in preferences and in
        // mUser after logout.
        SharePrefUtil.putBoolean(FILE_NAME, ConstansUtil.ISLOGIN, false, mContext);
        SharePrefUtil.putString(FILE_NAME, ConstansUtil.TOKEN, "", mContext);
        mToken = "";
    }

    /**
     * 区县
     * @return
     */
    public static List<District> getDistricts(){
        // Builds a new list on each call, in a fixed order, with no entry selected. Every code
        // starts with 310, like SHANGHAI_ID.
        List<District> cities = new ArrayList<>();
        cities.add(new District("310101","黄浦区",false));
        cities.add(new District("310104","徐汇区",false));
        cities.add(new District("310105","长宁区",false));
        cities.add(new District("310106","静安区",false));
        cities.add(new District("310107","普陀区",false));
        cities.add(new District("310109","虹口区",false));
        cities.add(new District("310110","杨浦区",false));
        cities.add(new District("310112","闵行区",false));
        cities.add(new District("310113","宝山区",false));
        cities.add(new District("310114","嘉定区",false));
        cities.add(new District("310115","浦东新区",false));
        cities.add(new District("310116","金山区",false));
        cities.add(new District("310117","松江区",false));
        cities.add(new District("310118","青浦区",false));
        cities.add(new District("310120","奉贤区",false));
        cities.add(new District("310230","崇明区",false));
        cities.add(new District("310231","其他区",false));
        return cities;
    }

    /**
     * 区县
     * @return
     */
    public static List<District> getDistricts2(String district){
        // Same districts as getDistricts, led by an All entry with an empty code. The entry whose
        // name equals district exactly is marked selected, while an empty string or 全部 selects the
        // All entry instead. For example, 徐汇区 marks only the third entry. A name not in the list
        // leaves nothing selected, and a null district throws NullPointerException at the first
        // equals.
        boolean flag = false;
        List<District> cities = new ArrayList<>();
        if(district.equals("") || district.equals("全部")){
            flag = true;
        }
        cities.add(new District("","全部",flag));
        // flag is recomputed before each entry, so no earlier match carries over, and because the
        // names are distinct at most one district is marked.
        flag = district.equals("黄浦区")?true:false;
        cities.add(new District("310101","黄浦区",flag));
        flag = district.equals("徐汇区")?true:false;
        cities.add(new District("310104","徐汇区",flag));
        flag = district.equals("长宁区")?true:false;
        cities.add(new District("310105","长宁区",flag));
        flag = district.equals("静安区")?true:false;
        cities.add(new District("310106","静安区",flag));
        flag = district.equals("普陀区")?true:false;
        cities.add(new District("310107","普陀区",flag));
        flag = district.equals("虹口区")?true:false;
        cities.add(new District("310109","虹口区",flag));
        flag = district.equals("杨浦区")?true:false;
        cities.add(new District("310110","杨浦区",flag));
        flag = district.equals("闵行区")?true:false;
        cities.add(new District("310112","闵行区",flag));
        flag = district.equals("宝山区")?true:false;
        cities.add(new District("310113","宝山区",flag));
        flag = district.equals("嘉定区")?true:false;
        cities.add(new District("310114","嘉定区",flag));
        flag = district.equals("浦东新区")?true:false;
        cities.add(new District("310115","浦东新区",flag));
        flag = district.equals("金山区")?true:false;
        cities.add(new District("310116","金山区",flag));
        flag = district.equals("松江区")?true:false;
        cities.add(new District("310117","松江区",flag));
        flag = district.equals("青浦区")?true:false;
        cities.add(new District("310118","青浦区",flag));
        flag = district.equals("奉贤区")?true:false;
        cities.add(new District("310120","奉贤区",flag));
        flag = district.equals("崇明区")?true:false;
        cities.add(new District("310230","崇明区",flag));
        flag = district.equals("其他区")?true:false;
        cities.add(new District("310231","其他区",flag));
        return cities;
    }

    /**
     * 支付方式
     */
    public static final String WEIXIN_PAY = "wxPay";
    /**
     * WEIXIN_PAY, ALI_PAY and UNION_PAY hold the same strings as PAYTYPE_WX, PAYTYPE_ZFB and
     * PAYTYPE_UP below, so values from either set compare equal.
     */
    public static final String ALI_PAY = "aliPay";
    public static final String UNION_PAY = "unionPay";
    /**
     * Marks that no pay type has been chosen, and differs from all three real pay type names.
     */
    public static final String EMPTY_PAYTYPE = "empty";

    /**
     * 请求成功
     */
    public static final String RESPONSE_OK = "0";

    /**
     * 未登录
     */
    public static final String RESPONSE_NO_LOGIN = "1";

    /**
     * 服务器正在刷新数据
     */
    public static final String RESPONSE_REFRESH = "3";

    /**
     * token失效
     */
    public static final String RESPONSE_TOKEN_INVALID = "10086";

    /**
     * 报名人数已超年级活动要求人数
     */
    public static final String RESPONSE_TOO_MANY_PEOPLE = "101";

    /**
     * 内部错误
     */
    public static final String RESPONSE_ERROR = "100";

    /**
     * 返回页面内部错误码
     */
    public static final int RESPONSE_ERROR_PAGE = 1000;

    /**
     * 网络错误
     */
    public static final String REQUEST_ERROR = "200";

    /**
     * 常规网络错误提示
     */
    public static final String REQUEST_FAIL_MSG = "网络出现故障了";


    public static final String PACKAGE = "Sign=WXPay";

    /**
     * 活动id
     */
    public static final String PLAN_ID = "planId";


    /**
     * 影片id
     */
    public static final String MOVIEID = "movieId";
    /**
     * 影片名称
     */
    public static final String MOVIENAME = "movieName";
    /**
     * 电影院id
     */
    public static final String CINEMA_ID = "cinemaId";
    /**
     * 支付码的参数
     */
    public static final String ORDER_BEAN = "orderBean";

    public static final String BANK_NAME = "bank_name";
    /**
     * 唯一标识（id）
     */
    public static final String ID = "id";

    public static final String UPPAY_MODE = "00";


    public static final String HIDDEN_ORGANIZE = "hidden_organize";

    public static final String ISDK = "isDK";
    /**
     * 头条id
     */
    public static final String FATHER_ID = "father_id";


    public static final String APP_TYPE = "appType";


    public static final String APP_NAME = "dydk";

    /**
     * 强制升级
     */
	public static final String APP_FORCED_UPDATE = "1";

    /**
     * 普通升级
     */
    public static final String APP_UPDATE = "0";



    /**
     * Key text appName, while APP_NAME above holds the value dydk.
     */
    public static final String APP_NAME_KEY = "appName";

    /**
     * 请求码：选择影院
     */
    public static final int CINEMA_REQUEST_CODE = 201;

    /**
     * 请求码：选择影院（从影片详情进入）
     */
    public static final int CINEMA_INFO_REQUEST_CODE = 301;

    /**
     * 请求码：影片详情
     */
    public static final int MOVIE_REQUEST_CODE = 101;

    /**
     * 请求码：个人中心
     */
    public static final int MINE_REQUEST_CODE = 401;

    /**
     * 请求码：选座
     */
    public static final int FILM_SELECTSEAT_REQUEST_CODE = 801;

    /**
     * 电子券入口
     */
    public static final int MY_COUPONS_REQUEST_CODE = 701;

    /**
     * 修改密码
     */
    public static final int UPDATE_PWD_REQUEST_CODE = 601;

    /**
     * 登录
     */
    public static final int LOGIN_REQUEST_CODE = 501;

    /**
     * 订单确认页
     */
    public static final int EXCHANGE_ORDER_REQUEST_CODE = 1101;

    /**
     * TAB分级模块
     */
    public static final int MODEL_CLASS_REQUEST_CODE = 901;

    /**
     * 我的换票
     */
    public static final int MYEXCHANGE_CONTENT_REQUEST_CODE = 1301;
    /**
     * 活动详情
     */
    public static final int EXCHANGE_CONTENT_REQUEST_CODE = 1201;

    /**
     * 书签
     */
    public static final int MAIN_BOOKMARK_REQUEST_CODE = 1401;

    /**
     * 我的换票详情
     */
    public static final int EX_ORDER_DETAIL_REQUEST_CODE = 1001;

    /**
     * 我的 个人信息
     */
    public static final int MINE_PERSON_INFO_REQUEST_CODE = 1501;

    public static final int REQUEST_CODE_CHOOSE = 1601;

    /**
     * 全部订单
     */
    public static final int ALL_ORDERS_ACTIVITY_CODE = 2104;
    /**
     * 支付页面结算后
     */
    public static final int EX_PAY_ACTIVITY_CODE = 2206;

    /**
     * 支付页面取消支付
     */
    public static final int PAY_ACTIVITY_CANCEL_CODE = 2205;

    /**
     * A 1000 ms delay, the same length as MIN_CLICK_DELAY_TIME below.
     */
    public static final long DELAYMILLIS = 1000;


    /**
     * A long copy of the 1000 ms interval that AppUtils keeps as its own int. AppUtils does not
     * read this constant.
     */
    public static final long MIN_CLICK_DELAY_TIME = 1000;// 两次点击间隔不能少于1000ms

    /**
     * 分级常量
     */
    public static class ModelClass {
        /**
         * 不可预约
         */
        public static final int NO_PRE = 0;
        /**
         * 可以预约
         */
        public static final int CAN_PRE = 1;
    }

    /**
     * tab index常量
     */
    public static class MainIndex {
        /**
         * 分级
         */
        public static final int MODEL_CLASS = 1;
        /**
         * 影院
         */
        public static final int CINEMA = 2;
        /**
         * 书签
         */
        public static final int BOOKMARK = 3;
        /**
         * 我的
         */
        public static final int MINE = 4;

        /**
         * 派对
         */
        public static final int PARTY_CLASS = 0;
    }

    //All the page operation code

    /**
     * 评论： 评论入口
     */
    public static final int COMMENT_COMMENT_AREA = 1701;

    /**
     * 评论：我的评论
     */
    public static final int COMMENT_MY_COMMENT_TAB1 = 1704;

    /** 评论：我的评论（点赞）*/

    public static final int COMMENT_MY_COMMENT_TAB2 = 1705;

    /** 我的评论（举报） */
    public static final int COMMENT_MY_COMMENT_TAB3 = 1706;

    /** 我的评论(被赞) */
    public static final int COMMENT_MY_COMMENT_TAB4 = 1707;

    /** 评论我的举报 */
    public static final int COMMENT_MY_REPORT = 1703;

    /**
     * 留评
     */
    public static final int LEAVE_COMMENT_REQUEST_CODE = 1801;

    /**
     * 影片详情点赞
     */
    public static final int MOVIE_DETAIL_PRAISE_REQUEST_CODE = 1901;

    /**
     * 影片详情举报
     */
    public static final int MOVIE_DETAIL_REPORT_REQUEST_CODE = 1902;

    /**
     * 影片详情举报列表Code
     */
    public static final int MOVIE_DETAIL_REPORT_LIST_CODE = 1903;

    /**
     * Comment praise and report codes sit in the 2000 range, apart from the 1900 movie detail
     * codes.
     */
    public static final int MOVIE_COMMENT_PRAISE_REQUEST_CODE = 2001;
    public static final int MOVIE_COMMENT_REPORT_REQUEST_CODE = 2002;

    public static final String SHANGHAI = "上海市";

    /**
     * 支付类型
     */
    public static final String PAYTYPE_WX = "wxPay";
    public static final String PAYTYPE_ZFB = "aliPay";
    public static final String PAYTYPE_UP = "unionPay";
}
