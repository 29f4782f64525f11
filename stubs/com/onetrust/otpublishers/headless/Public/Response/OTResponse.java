package com.onetrust.otpublishers.headless.Public.Response;

/** Stand-in for the consent SDK's response, which startSDK hands its callback. */
public class OTResponse {
    private final String responseType;
    private final int responseCode;
    private final String responseMessage;
    private final String responseData;

    public OTResponse(String responseType, int responseCode, String responseMessage, String responseData) {
        this.responseType = responseType;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.responseData = responseData;
    }

    public String getResponseData() { return responseData; }
    public String getResponseMessage() { return responseMessage; }
    public String getResponseType() { return responseType; }
    public int getResponseCode() { return responseCode; }
}
