/*
 * Declares fetching payment info for an order number with pay type and bank name, listing pay
 * types, loading order detail and cancelling.
 */
package cn.syrivo.ticketsdk.presenter;

public interface IExPayPresenter {

    void getPayInfo(String user, String token, String order_no, String pay_type, String bank_name);

    void getExPayType();

    void getOrderDetail(String user, String token, String order_no);

    void cancelOrder(String user, String token, String order_no);

}
