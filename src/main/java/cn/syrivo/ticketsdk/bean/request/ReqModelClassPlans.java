package cn.syrivo.ticketsdk.bean.request;

/**
 * 示范课列表（与 PageReq2 同形）
 */
public class ReqModelClassPlans extends PageReq2 {
}
