/*
 * Collects everything needed to create an exchange order: who is asking, what product and how
 * many, where to deliver, and the optional invoice and tax details. Every field is set one by one
 * through its setter and none is read back here. This class declares its own user and token fields
 * instead of inheriting them.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 创建兑换订单
 */
public class ReqCreateExchangeOrder extends BaseReq {

    private String user;
    private String token;
    private String product_id;
    private String order_type;
    /**
     * A boxed Integer rather than an int, so it stays null, not 0, when setCount is never called,
     * and null is accepted.
     */
    private Integer count;
    private String customer_name;
    private String tel;
    private String area;
    private String address;
    /**
     * The invoice and tax fields match the ItemMyExchange fields by name, so an earlier order's
     * details can be copied over setter by setter.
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

    public void setUser(String user) {
        this.user = user;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIs_give_invoice(String is_give_invoice) {
        this.is_give_invoice = is_give_invoice;
    }

    public void setInvoice_ascription(String invoice_ascription) {
        this.invoice_ascription = invoice_ascription;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public void setInvoice_tax_number(String invoice_tax_number) {
        this.invoice_tax_number = invoice_tax_number;
    }

    public void setInvoice_bank(String invoice_bank) {
        this.invoice_bank = invoice_bank;
    }

    public void setInvoice_card_no(String invoice_card_no) {
        this.invoice_card_no = invoice_card_no;
    }

    public void setInvoice_company_register_address(String invoice_company_register_address) {
        this.invoice_company_register_address = invoice_company_register_address;
    }

    public void setInvoice_tel(String invoice_tel) {
        this.invoice_tel = invoice_tel;
    }

    public void setTax_mark(String tax_mark) {
        this.tax_mark = tax_mark;
    }

    public void setTax_content(String tax_content) {
        this.tax_content = tax_content;
    }
}
