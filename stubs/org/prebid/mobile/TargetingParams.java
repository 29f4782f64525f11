/*
 * The setters only keep values in static fields for describe to log, whereas the real SDK adds
 * them to the bid requests it sends to Prebid Server.
 */
package org.prebid.mobile;

/** Stand-in for the Prebid SDK's TargetingParams: the targeting and consent sent with demand fetches. */
public class TargetingParams {
    public enum GENDER { FEMALE, MALE, UNKNOWN }

    private static GENDER gender = GENDER.UNKNOWN;
    private static String gdprConsentString, purposeConsents, bundleName, domain, storeUrl;
    private static Boolean subjectToGDPR, subjectToCOPPA;

    public static void setGender(GENDER gender) {
        TargetingParams.gender = gender;
    }

    public static void setGDPRConsentString(String consent) {
        gdprConsentString = consent;
    }

    public static void setPurposeConsents(String purposeConsents) {
        TargetingParams.purposeConsents = purposeConsents;
    }

    public static void setSubjectToGDPR(Boolean consent) {
        subjectToGDPR = consent;
    }

    public static void setSubjectToCOPPA(Boolean consent) {
        subjectToCOPPA = consent;
    }

    public static void setBundleName(String bundleName) {
        TargetingParams.bundleName = bundleName;
    }

    public static void setDomain(String domain) {
        TargetingParams.domain = domain;
    }

    public static void setStoreUrl(String storeUrl) {
        TargetingParams.storeUrl = storeUrl;
    }

    /** The targeting as a demand fetch logs it. */
    static String describe() {
        return "{gender=" + gender + ", gdprConsent=" + gdprConsentString + ", purposeConsents=" + purposeConsents
                + ", subjectToGDPR=" + subjectToGDPR + ", subjectToCOPPA=" + subjectToCOPPA + ", bundleName="
                + bundleName + ", domain=" + domain + ", storeUrl=" + storeUrl + "}";
    }
}
