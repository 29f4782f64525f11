package org.prebid.mobile;

/** Stand-in for the Prebid SDK's Host: which Prebid Server the SDK would ask. */
public class Host {
    public static final Host RUBICON = new Host("RUBICON");

    private final String name;

    private Host(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
