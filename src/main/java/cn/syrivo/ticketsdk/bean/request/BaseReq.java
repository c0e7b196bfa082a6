/*
 * Empty common supertype that the request beans in this package extend.
 */
package cn.syrivo.ticketsdk.bean.request;

public class BaseReq {
}
