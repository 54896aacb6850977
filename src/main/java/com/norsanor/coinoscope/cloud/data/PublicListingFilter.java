/*
 * Holds the two search criteria for public listings. isEnabled reports whether at least one of
 * them is set, treating null and the empty string alike. For example, only country "Peru" gives
 * true, while "" or null for both gives false.
 */
package com.norsanor.coinoscope.cloud.data;

/**
 * Criteria of the public listings; null or empty criteria are not applied.
 */
public class PublicListingFilter {

    private String freeTextQuery;
    private String country;

    public String getFreeTextQuery() {
        return freeTextQuery;
    }

    public void setFreeTextQuery(String freeTextQuery) {
        this.freeTextQuery = freeTextQuery;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isEnabled() {
        return isSet(freeTextQuery) || isSet(country);
    }

    private static boolean isSet(String value) {
        return value != null && !value.isEmpty();
    }
}
