/*
 * Carries a new password and its repeated entry; no email is part of this body.
 */
package com.norsanor.coinoscope.web.data;

public class PasswordChangeRequest {
    private String password;
    private String passwordRepeat;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordRepeat() {
        return passwordRepeat;
    }

    public void setPasswordRepeat(String passwordRepeat) {
        this.passwordRepeat = passwordRepeat;
    }
}
