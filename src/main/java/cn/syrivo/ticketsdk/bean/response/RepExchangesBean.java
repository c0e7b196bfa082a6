/*
 * Page of exchangeable products: BasePageBean of ItemExchange plus one image address, which has a
 * getter only.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BasePageBean;
import cn.syrivo.ticketsdk.bean.ItemExchange;

/**
 * 可兑换商品列表
 */
public class RepExchangesBean extends BasePageBean<ItemExchange> {

    private String no_product_img;//无商品时显示的图片

    public String getNo_product_img() {
        return no_product_img;
    }
}
