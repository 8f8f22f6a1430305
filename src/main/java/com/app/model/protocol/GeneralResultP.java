/*
 * Response protocol that adds a redirect url, an SMS verification token and an auth_code to the
 * fields of BaseProtocol, each a plain string with a getter and setter.
 */
package com.app.model.protocol;

/**
 *
 * 通用的返回结果协议
 *
 */
public class GeneralResultP extends BaseProtocol {

	/**
	 * Fixed version id so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/** 返回跳转连接 */
	private String url;

    /** 短信验证码token */
    private String sms_token;

    private String auth_code;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

    public String getSms_token() {
        return sms_token;
    }

    public void setSms_token(String sms_token) {
        this.sms_token = sms_token;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }
}
