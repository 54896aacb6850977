/*
 * Carries the email of the account whose password should be restored.
 */
package com.norsanor.coinoscope.web.data;

public class PasswordRestoreRequest {
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
