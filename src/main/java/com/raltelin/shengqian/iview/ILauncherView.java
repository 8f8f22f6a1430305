/*
 * Launch-screen view contract with a single toMain callback beyond the shared view methods.
 */
package com.raltelin.shengqian.iview;

public interface ILauncherView extends IBaseView {



    void toMain();

}
