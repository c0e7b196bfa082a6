package cn.syrivo.ticketsdk.bean.request;

/**
 * 获取个人信息
 */
public class ReqPerInfo extends ReqCheckUserIsLogined {
}
