/*
 * Declares the calls behind placing a product exchange order. The order is created from its
 * delivery and invoice fields, all passed as strings, the login is checked from user and token,
 * and updateId takes a name, an id, a mobile number and an order number.
 */
package cn.syrivo.ticketsdk.presenter;

/**
 * 产品兑换下单
 */
public interface IExchangeOrderPresenter {

    void createExchangeOrder(String user, String token, String product_id, String tel, String customer_name,
                             String area, String address, String count, String is_give_invoice, String invoice_ascription,
                             String invoice_type, String invoice_title, String invoice_tax_number, String invoice_bank,
                             String invoice_card_no, String invoice_company_register_address, String invoice_tel,
                             String tax_mark, String tax_content, String order_type);

    void checkUserIsLogin(String user, String token);

    void updateId(String name, String id, String mobile, String orderNo);
}
