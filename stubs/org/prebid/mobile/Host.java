package org.prebid.mobile;

/** Stand-in for the header-bidding SDK (skeleton). */
public class Host {
    public static final Host RUBICON = new Host();
}
