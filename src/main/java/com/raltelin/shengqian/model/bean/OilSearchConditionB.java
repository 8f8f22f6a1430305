/*
 * Four private string fields of an oil search condition, with no accessors.
 */
package com.raltelin.shengqian.model.bean;

public class OilSearchConditionB {
    private String oil_no;
    private String oil_name;
    private String code;
    private String name;
}
