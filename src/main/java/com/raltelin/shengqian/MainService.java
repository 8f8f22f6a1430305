package com.raltelin.shengqian;

import com.app.service.YYService;

/**
 * @module 项目服务
 */
public class MainService extends YYService {
}
