/*
 * Carries one exchange order as a flat record: order identity and state, timestamps, product and
 * money figures, delivery details, and invoice and tax details. Most fields have a getter and a
 * setter, so callers can both read a loaded order and adjust it in place. It implements
 * Serializable but declares no serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field changes that id, and copies serialized under the old shape
 * then fail to deserialize.
 */
package cn.syrivo.ticketsdk.bean;

import java.io.Serializable;

/**
 * 兑换订单
 */
public class ItemMyExchange implements Serializable {

    private String id;
    /**
     * Has the same name as the order_no field in ReqOrderNo and ReqPayInfo, so the value read here
     * can be handed straight to their setters.
     */
    private String order_no;
    private String order_type;
    /**
     * The status fields are Strings, not enums or booleans. Compare them with equals(), since ==
     * on two Strings tests identity, not content.
     */
    private String status;//订单状态
    private String pay_status;
    private String extend_collection_status;//是否已延长收货
    /**
     * Times are kept as raw Strings; no parsing or time-zone handling happens in this class.
     */
    private String crt_time;
    /**
     * This field, express_fee and express have getters but no setters, so this class offers no way
     * to change them.
     */
    private String confirm_accept_time;
    private String product_name;
    private String product_image_url;
    /**
     * Money amounts are double, so decimal values are stored inexactly. For example, 0.1 + 0.2
     * gives 0.30000000000000004, so round or convert to BigDecimal before showing or comparing
     * totals.
     */
    private double product_price;
    private double price;
    /**
     * An int that is 0 when never set.
     */
    private int count;
    private double fact_pay_money;
    private double express_fee;
    private String express;//快递公司
    private String express_no;
    private String customer_name;
    private String tel;
    private String area;
    private String address;
    /**
     * The invoice and tax fields from here down share their names with the setters of
     * ReqCreateExchangeOrder. An order's invoice details can therefore be copied one to one into a
     * new creation request.
     */
    private String is_give_invoice;
    private String invoice_ascription;
    private String invoice_type;
    private String invoice_title;
    private String invoice_tax_number;
    private String invoice_bank;
    private String invoice_card_no;
    private String invoice_company_register_address;
    private String invoice_tel;
    private String tax_mark;
    private String tax_content;

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getExtend_collection_status() {
        return extend_collection_status;
    }

    public void setExtend_collection_status(String extend_collection_status) {
        this.extend_collection_status = extend_collection_status;
    }

    public String getCrt_time() {
        return crt_time;
    }

    public void setCrt_time(String crt_time) {
        this.crt_time = crt_time;
    }

    public String getConfirm_accept_time() {
        return confirm_accept_time;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_image_url() {
        return product_image_url;
    }

    public void setProduct_image_url(String product_image_url) {
        this.product_image_url = product_image_url;
    }

    public double getProduct_price() {
        return product_price;
    }

    public void setProduct_price(double product_price) {
        this.product_price = product_price;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getFact_pay_money() {
        return fact_pay_money;
    }

    public void setFact_pay_money(double fact_pay_money) {
        this.fact_pay_money = fact_pay_money;
    }

    public double getExpress_fee() {
        return express_fee;
    }

    public String getExpress() {
        return express;
    }

    public String getExpress_no() {
        return express_no;
    }

    public void setExpress_no(String express_no) {
        this.express_no = express_no;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_give_invoice() {
        return is_give_invoice;
    }

    public void setIs_give_invoice(String is_give_invoice) {
        this.is_give_invoice = is_give_invoice;
    }

    public String getInvoice_ascription() {
        return invoice_ascription;
    }

    public void setInvoice_ascription(String invoice_ascription) {
        this.invoice_ascription = invoice_ascription;
    }

    public String getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public String getInvoice_tax_number() {
        return invoice_tax_number;
    }

    public void setInvoice_tax_number(String invoice_tax_number) {
        this.invoice_tax_number = invoice_tax_number;
    }

    public String getInvoice_bank() {
        return invoice_bank;
    }

    public void setInvoice_bank(String invoice_bank) {
        this.invoice_bank = invoice_bank;
    }

    public String getInvoice_card_no() {
        return invoice_card_no;
    }

    public void setInvoice_card_no(String invoice_card_no) {
        this.invoice_card_no = invoice_card_no;
    }

    public String getInvoice_company_register_address() {
        return invoice_company_register_address;
    }

    public void setInvoice_company_register_address(String invoice_company_register_address) {
        this.invoice_company_register_address = invoice_company_register_address;
    }

    public String getInvoice_tel() {
        return invoice_tel;
    }

    public void setInvoice_tel(String invoice_tel) {
        this.invoice_tel = invoice_tel;
    }

    public String getTax_mark() {
        return tax_mark;
    }

    public void setTax_mark(String tax_mark) {
        this.tax_mark = tax_mark;
    }

    public String getTax_content() {
        return tax_content;
    }

    public void setTax_content(String tax_content) {
        this.tax_content = tax_content;
    }
}
