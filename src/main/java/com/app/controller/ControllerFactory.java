package com.app.controller;

import com.app.controller.impl.AppController;
import com.app.controller.impl.ImageController;

/**
 * 控制器工厂
 */
public class ControllerFactory {

    public static IAppController getAppController() {
        return AppController.getInstance();
    }

    /** cacheSize is not used: Picasso sizes its memory cache itself */
    public static IImageController getImageController(int cacheSize) {
        return ImageController.getInstance();
    }
}
