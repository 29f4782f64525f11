package com.gigya.android.sdk.account.models;

/**
 * Stand-in for the sign-in SDK's account model: the fields a signed-in account shows JS, read
 * from the stand-in site's JSON with Gson. The app's subclass adds its own typed data.
 */
public class GigyaAccount {
    private String UID;
    private Profile profile;

    public static class Profile {
        private String email;
    }
}
