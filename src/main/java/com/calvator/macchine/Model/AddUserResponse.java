/*
 * Gson-filled add_user reply holding a flag string and a message.
 */
package com.calvator.macchine.Model;

public class AddUserResponse {

    private String flag;
    private String message;

    public String getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }
}
