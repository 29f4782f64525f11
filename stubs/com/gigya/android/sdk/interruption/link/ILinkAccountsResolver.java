package com.gigya.android.sdk.interruption.link;

import java.util.List;

/** Stand-in for the sign-in SDK (skeleton). */
public interface ILinkAccountsResolver {
    ConflictingAccounts getConflictingAccounts();
    void linkToSite(String loginId, String password);
    void linkToSocial(String providerName);

    interface ConflictingAccounts {
        String getLoginID();
        List<String> getLoginProviders();
    }
}
