package com.gigya.android.sdk.interruption.link;

import java.util.List;

/**
 * Stand-in for the sign-in SDK's conflicting-accounts resolver: links a social identity to the
 * site account that already holds its e-mail.
 */
public interface ILinkAccountsResolver {
    ConflictingAccounts getConflictingAccounts();
    void linkToSite(String loginId, String password);
    void linkToSocial(String providerName);

    interface ConflictingAccounts {
        String getLoginID();
        List<String> getLoginProviders();
    }
}
