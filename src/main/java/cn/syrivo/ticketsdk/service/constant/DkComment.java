/*
 * String codes for comments: review status, like and unlike actions, the review status of a
 * report, and a show or hide flag. Every value is a short digit string, so callers compare them
 * with equals.
 */
package cn.syrivo.ticketsdk.service.constant;

public class DkComment {

    /**
     * These nested classes are inner rather than static. Their compile-time constants are still
     * read without an instance, as in DkComment.Status.TO_BE_AUDIT.
     */
    public class Status {

        /** 待审核 */
        public static final String TO_BE_AUDIT = "0";

        /** 审核通过 */
        public static final String AUDIT_SUCCESS = "1";

        /** 审核未通过 */
        public static final String AUDIT_FAIL = "2";

        /** 删除 */
        public static final String DELETE = "4";

        /** 被举报 */
        public static final String BE_REPORTED = "5";

        /** 被举报成功 */
        public static final String REPORTED_SUCCESS = "6";

    }

    public  class Praise {

        /** 点赞 */
        public static final String PRAISE = "1";

        /** 取消赞 */
        public static final String PRAISE_CANCEL = "0";

    }

    public class Report {

        /**
         * Report.Status gives the digits 1 and 2 their own meaning, so a code must be read against
         * the class that produced it.
         */
        public class Status {

            /** 审核中 */
            public static final String AUDITING = "0";

            /** 审核成功 */
            public static final String AUDIT_SUCCESS = "1";

            /** 审核失败 */
            public static final String AUDIT_FAIL = "2";

        }

    }

    /**
     * 隐藏影院列表操作
     */
    public class HiddenOrganizeStatus {
        /**
         * 显示
         */
        public static final String SHOW = "0";
        /**
         * 隐藏
         */
        public static final String HIDDEN = "1";
    }
}
