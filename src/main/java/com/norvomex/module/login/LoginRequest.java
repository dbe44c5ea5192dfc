/*
 * Holds login values through setters only, with no getters, so only something that reads fields
 * directly, such as a JSON body serializer, gets them back. Integer wrappers let option and source
 * stay null when unset, where an int field would default to 0.
 */
package com.norvomex.module.login;

/**
 * Body of POST /login: option 1 asks for an SMS code, option 2 logs in by captcha, password or WeChat code.
 */
public class LoginRequest {
    private Integer option;
    private String phone;
    private String captcha;
    private String password;
    private String wxcode;
    private Integer source;
    private String gtGuestClientId;
    private String gtHostClientId;

    public void setOption(Integer option) { this.option = option; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setCaptcha(String captcha) { this.captcha = captcha; }
    public void setPassword(String password) { this.password = password; }
    public void setWxcode(String wxcode) { this.wxcode = wxcode; }
    public void setSource(Integer source) { this.source = source; }
    public void setGtGuestClientId(String gtGuestClientId) { this.gtGuestClientId = gtGuestClientId; }
    public void setGtHostClientId(String gtHostClientId) { this.gtHostClientId = gtHostClientId; }
}
