/*
 * User profile response with nickname, mobile number, masked mobile and avatar URL on top of the
 * base envelope. It has a setter for every field, so values can be replaced after parsing.
 * LoginInfoP extends it without adding anything.
 */
package com.app.model.protocol;

public class UserInfoP extends BaseProtocol {
    private String nickname;
    private String mobile;
    private String masked_mobile;
    private String avatar_url;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMasked_mobile() {
        return masked_mobile;
    }

    public void setMasked_mobile(String masked_mobile) {
        this.masked_mobile = masked_mobile;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
