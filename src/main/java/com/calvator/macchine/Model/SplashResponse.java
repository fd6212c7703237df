/*
 * Gson-filled splash reply: a flag, a status code kept as a string, the home text and a message.
 */
package com.calvator.macchine.Model;

public class SplashResponse {

    private String flag;
    private String code;
    private String home_text;
    private String message;

    public String getFlag() {
        return flag;
    }

    public String getCode() {
        return code;
    }

    public String getHome_text() {
        return home_text;
    }

    public String getMessage() {
        return message;
    }
}
