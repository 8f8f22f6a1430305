package com.app.model.protocol;

/**
 * 分页列表协议
 */
public class BaseListProtocol extends BaseProtocol {
    private int current_page;
    private int total_page;
    private int per_page;
    private int total_entries;

    /** 当前页已是最后一页 */
    public boolean isLastPaged() {
        return current_page >= total_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }
}
