/*
 * Carries the registration form's email, password and repeated password as one request body;
 * nothing here checks that the two passwords match.
 */
package com.norsanor.coinoscope.web.data;

public class AccountCreateRequest {
    private String email;
    private String password;
    private String passwordRepeat;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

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
