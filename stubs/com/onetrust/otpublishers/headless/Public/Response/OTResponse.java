package com.onetrust.otpublishers.headless.Public.Response;

/** Replacement for the consent SDK (skeleton). */
public class OTResponse {
    public String getResponseData() { return null; }
    public String getResponseMessage() { return null; }
    public String getResponseType() { return null; }
    public int getResponseCode() { return 0; }
}
