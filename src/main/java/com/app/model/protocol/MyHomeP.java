/*
 * Response protocol that holds a list of floor entries; the list is stored and returned as given
 * and stays null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FloorsListB;

import java.util.List;

/**
 * 包含楼层列表的响应协议
 * 
 */
public class MyHomeP extends BaseProtocol {

    private List<FloorsListB> floors;

    public List<FloorsListB> getFloors() {
        return floors;
    }

    public void setFloors(List<FloorsListB> floors) {
        this.floors = floors;
    }
}
