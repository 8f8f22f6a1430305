/*
 * Response that wraps one GasDetailsB under the key gas.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GasDetailsB;

public class GasDetailsP extends BaseProtocol {
    private GasDetailsB gas;

    public GasDetailsB getGas() {
        return gas;
    }
}
