package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's AdError: a code, a domain and a message. */
public class AdError {
    private final int code;
    private final String domain, message;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getDomain() {
        return domain;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return domain + " " + code + ": " + message;
    }
}
