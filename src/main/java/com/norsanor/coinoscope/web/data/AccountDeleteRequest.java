/*
 * Carries the password that confirms an account deletion.
 */
package com.norsanor.coinoscope.web.data;

public class AccountDeleteRequest {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
