/*
 * Event that names a tab by index, with an optional area index inside it or a plan id.
 */
package cn.syrivo.ticketsdk.event;

public class TabEvent {
    private int index;//tab索引
    private int t_index;//tab下区域索引
    private String planId;

    /**
     * At least one value is required, since index[0] is read unconditionally; without a second
     * value t_index stays 0 and planId stays null.
     */
    public TabEvent(int... index) {
        this.index = index[0];
        if (index.length > 1) {
            this.t_index = index[1];
        }
    }

    /**
     * Leaves t_index at 0.
     */
    public TabEvent(int index, String planId) {
        this.index = index;
        this.planId = planId;
    }

    public int getIndex() {
        return index;
    }

    public int getT_index() {
        return t_index;
    }

    public String getPlanId() {
        return planId;
    }
}
