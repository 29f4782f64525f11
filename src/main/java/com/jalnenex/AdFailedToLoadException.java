/*
 * Checked exception that carries an ad load failure's numeric code and error domain alongside the
 * message, which is passed to Exception.
 */
package com.jalnenex;

public class AdFailedToLoadException extends Exception {
    private final int code;
    private final String domain;

    public AdFailedToLoadException(int errorCode, String errorDomain, String errorMessage) {
        super(errorMessage);
        code = errorCode;
        domain = errorDomain;
    }

    public int getCode() {
        return code;
    }

    public String getDomain() {
        return domain;
    }
}
