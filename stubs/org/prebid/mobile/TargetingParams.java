package org.prebid.mobile;

/** Stand-in for the header-bidding SDK (skeleton). */
public class TargetingParams {
    public enum GENDER { FEMALE, MALE, UNKNOWN }
    public static void setGender(GENDER gender) {}
    public static void setGDPRConsentString(String consent) {}
    public static void setPurposeConsents(String purposeConsents) {}
    public static void setSubjectToGDPR(Boolean consent) {}
    public static void setSubjectToCOPPA(Boolean consent) {}
    public static void setBundleName(String bundleName) {}
    public static void setDomain(String domain) {}
    public static void setStoreUrl(String storeUrl) {}
}
