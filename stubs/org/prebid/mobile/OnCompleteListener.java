package org.prebid.mobile;

/** Stand-in for the header-bidding SDK (skeleton). */
public interface OnCompleteListener {
    void onComplete(ResultCode resultCode);
}
