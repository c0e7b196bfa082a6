package cn.syrivo.ticketsdk.service;

/**
 * httpCode
 */
public class HttpCode {
    /**
     * 成功
     */
    public final static int SUCCESS = 0;

    /**
     * 网络故障
     */
    public final static int INTERNET_ERROR = 100;
}
