/*
 * Adds paging fields to the base response.
 */
package com.app.model.protocol;

/**
 * 分页列表协议
 */
public class BaseListProtocol extends BaseProtocol {
    private int current_page;
    private int total_page;

    /** 当前页已是最后一页 */
    public boolean isLastPaged() {
        // Page 3 of 3 counts as the last page, and so does 0 of 0 when both fields are missing.
        return current_page >= total_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
