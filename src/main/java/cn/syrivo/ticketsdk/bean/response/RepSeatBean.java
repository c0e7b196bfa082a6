/*
 * Seat map response: the hall's maxRow and maxCol bounds and a flat list of Seat entries, each
 * placed by its own row and col. For example maxRow 10 and maxCol 20 give 200 grid cells; if the
 * list holds 190 seats, the other 10 cells are aisle.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;

import java.util.List;

/**
 * 座位图：影厅的行列数和每个座位（行列从1开始，空缺处为过道）
 */
public class RepSeatBean extends BaseBean {

    private int maxRow;
    private int maxCol;
    /**
     * A seat's place comes from its row and col, not its index in this list.
     */
    private List<Seat> list;

    public int getMaxRow() {
        return maxRow;
    }

    public void setMaxRow(int maxRow) {
        this.maxRow = maxRow;
    }

    public int getMaxCol() {
        return maxCol;
    }

    public void setMaxCol(int maxCol) {
        this.maxCol = maxCol;
    }

    public List<Seat> getList() {
        return list;
    }

    public void setList(List<Seat> list) {
        this.list = list;
    }

    /**
     * 单个座位；status 0 可选，1 已售（已被订单占用）
     */
    public static class Seat {
        /**
         * id is a String kept apart from the numeric row and col.
         */
        private String id;
        private int row;
        private int col;
        /**
         * rowName and colName are labels kept alongside row and col; nothing here derives one from
         * the other.
         */
        private String rowName;
        private String colName;
        /**
         * status is a plain int; nothing in this class limits it to 0 or 1.
         */
        private int status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public int getCol() {
            return col;
        }

        public void setCol(int col) {
            this.col = col;
        }

        public String getRowName() {
            return rowName;
        }

        public void setRowName(String rowName) {
            this.rowName = rowName;
        }

        public String getColName() {
            return colName;
        }

        public void setColName(String colName) {
            this.colName = colName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
