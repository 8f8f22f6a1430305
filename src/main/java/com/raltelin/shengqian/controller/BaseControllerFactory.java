/*
 * Static access points for the app's controllers: the shared user controller singleton, and the
 * app controller's function router cast to this app's FunctionRouter.
 */
package com.raltelin.shengqian.controller;

import com.app.controller.ControllerFactory;
import com.raltelin.shengqian.FunctionRouter;
import com.raltelin.shengqian.controller.impl.UserControllerImpl;

/**
 * 文件描述：控制器工厂类
 */

public class BaseControllerFactory extends ControllerFactory{

    public static IUserController getUserController() {
        return UserControllerImpl.getInstance();
    }

    /**
     * 获取当前FunctionRouter的实现类
     */
    public static FunctionRouter getCurrentFunctionRouterImpl() {
        return (FunctionRouter) getAppController().getFunctionRouter();
    }

}
