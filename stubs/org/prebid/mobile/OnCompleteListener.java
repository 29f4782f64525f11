package org.prebid.mobile;

/** Stand-in for the Prebid SDK's OnCompleteListener: the end of a demand fetch. */
public interface OnCompleteListener {
    void onComplete(ResultCode resultCode);
}
