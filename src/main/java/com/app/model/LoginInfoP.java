package com.app.model;

import com.app.model.protocol.UserInfoP;

/**
 * 登录返回协议：sid 与用户信息
 */
public class LoginInfoP extends UserInfoP {
}
