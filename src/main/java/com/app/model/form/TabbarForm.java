/*
 * Screen parameter that carries a map of values under string keys, set through setParams.
 */
package com.app.model.form;

import java.util.HashMap;

public class TabbarForm extends Form {
    private HashMap<String, Object> params;

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }
}
