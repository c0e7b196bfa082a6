/*
 * String codes for exchange orders: order status, pay status, collection extension, order kind,
 * and invoice choices. Every set nests under Order, so callers write DkExchange.Order.Status.PAID
 * and compare strings with equals. Status and PayStatus both use 0 for unpaid and 1 for paid, but
 * Status goes on to shipped, finished, cancelled and refunded.
 */
package cn.syrivo.ticketsdk.service.constant;

public class DkExchange {

    public class Order {

        public class Status {
            /** 待支付 */
            public static final String UNPAID = "0";

            /** 已支付 */
            public static final String PAID = "1";

            /** 已发货 */
            public static final String SENDED = "2";

            /** 已完成 */
            public static final String FINISH = "3";

            /** 已取消 */
            public static final String CANCEL = "4";

            /** 已退款 */
            public static final String REFUNDED = "5";

        }

        /**
         * Tracks payment on its own, apart from the wider order lifecycle in Status.
         */
        public class PayStatus {
            /** 待支付 */
            public static final String UNPAID = "0";

            /** 已支付 */
            public static final String PAID = "1";
        }

        /**
         * 0 is the normal collection and 1 is the extended one.
         */
        public class ExtendCollectionStatus {
            /** 正常 */
            public static final String NORMAL = "0";

            /** 顺延 */
            public static final String EXTEND = "1";
        }

        /**
         * OrderType starts at 1, while every other set here starts at 0.
         */
        public class OrderType {
            /** 普通订单 */
            public static final String NORMAL = "1";

            /** 预售订单 */
            public static final String PRE_SALE = "2";

            /** 成团预售订单 */
            public static final String TEAM_PRE = "3";
        }

        public class GiveInvoice {
            /** 不开具发票 */
            public static final String NO = "0";

            /** 开具发票 */
            public static final String YES = "1";

        }

        public class InvoiceAscription {
            /** 个人 */
            public static final String PERSON = "0";

            /** 单位 */
            public static final String COMPANY = "1";

        }

        public class InvoiceType {
            /** 普通发票 */
            public static final String NORMAL = "0";

            /** 增值税发票 */
            public static final String VAT = "1";

        }

    }

}
