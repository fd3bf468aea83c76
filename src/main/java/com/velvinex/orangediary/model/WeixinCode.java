/*
 * Wraps one code string, which stays null until setCode is called.
 */
package com.velvinex.orangediary.model;

public class WeixinCode {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
