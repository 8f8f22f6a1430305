package com.raltelin.shengqian.model.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**获取筛选条件*/
public class OilSearchConditionP extends BaseProtocol {
    /**
     * {
     * "gas_table": [
     * {
     * "oil_no": 0, 油号
     * "oil_name": "不限"
     * }
     * ],
     * "sort": [
     * {
     * "code": "ranking",
     * "name": "搜索热度"
     * },
     * {
     * "code": "gep",
     * "name": "距离优先"
     * },
     * {
     * "code": "price",
     * "name": "价格最低"
     * }
     * ]
     * }
     */

    private List<OilSearchConditionB> gas_table;
    /**排序条件*/
    private List<OilSearchConditionB> sort;

    /**
     * gas_table holds the fuel grade options; an oil_no of 0 stands for no restriction.
     */
    public List<OilSearchConditionB> getGas_table() {
        return gas_table;
    }

    public void setGas_table(List<OilSearchConditionB> gas_table) {
        this.gas_table = gas_table;
    }

    /**
     * The sort codes (ranking, gep, price) are what MainPresenter sends as sort, and its default
     * is gep.
     */
    public List<OilSearchConditionB> getSort() {
        return sort;
    }

    public void setSort(List<OilSearchConditionB> sort) {
        this.sort = sort;
    }
}
