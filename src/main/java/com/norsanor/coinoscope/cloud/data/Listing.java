/*
 * A plain mutable holder for one market listing; the edit, view and list screens read and write it
 * field by field. The list adapter matches rows by key, and the edit screen passes the key between
 * screens. price is a primitive double, so a listing whose price was never set reads as 0.0 and
 * shows as "0.00".
 */
package com.norsanor.coinoscope.cloud.data;

/**
 * A coin offered in the market; account is the owner's e-mail.
 */
public class Listing {

    private String key;
    private String title;
    private String description;
    private String country;
    private double price;
    private String account;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
