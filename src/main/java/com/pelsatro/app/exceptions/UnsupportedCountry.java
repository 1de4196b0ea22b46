/*
 * Checked exception that carries the country code that was not supported.
 */
package com.pelsatro.app.exceptions;

public class UnsupportedCountry extends Exception {
    String countryCode;

    public UnsupportedCountry(String countryCode) {
        this.countryCode = countryCode;
    }
}
