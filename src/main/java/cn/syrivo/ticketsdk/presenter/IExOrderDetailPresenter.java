/*
 * Declares the actions of one exchange order's detail screen, each taking the user, the token and
 * the order number. createExchangeOrder has the same parameter list as in IExchangeOrderPresenter,
 * field for field, with every value passed as a string.
 */
package cn.syrivo.ticketsdk.presenter;

/**
 * 兑换订单详情：查询、延长收货、确认收货、取消、再次下单
 */
public interface IExOrderDetailPresenter {

    void getOrderDetail(String user, String token, String order_no);

    void delayGoods(String user, String token, String order_no);

    void receiptGoods(String user, String token, String order_no);

    void cancelOrder(String user, String token, String order_no);

    void createExchangeOrder(String user, String token, String product_id, String tel, String customer_name,
                             String area, String address, String count,
                             String is_give_invoice, String invoice_ascription,
                             String invoice_type, String invoice_title, String invoice_tax_number,
                             String invoice_bank, String invoice_card_no, String invoice_company_register_address,
                             String invoice_tel, String tax_mark, String tax_content, String order_type);
}
