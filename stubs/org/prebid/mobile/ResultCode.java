package org.prebid.mobile;

/** Stand-in for the Prebid SDK's ResultCode: how a demand fetch ended. */
public enum ResultCode {
    SDK_NOT_INITIALIZED,
    INVALID_ACCOUNT_ID,
    INVALID_CONFIG_ID,
    INVALID_SIZE,
    NO_BIDS
}
