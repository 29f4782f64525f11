package com.onetrust.otpublishers.headless.Public;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the consent SDK's headless entry point. There is no network: startSDK reads the
 * domain's published consent data from the app asset named "DOMAIN_ID.json", of the form
 * {"gdprApplies": true, "groups": [{"id", "name", "status" (the default), "alwaysActive"}]}, and
 * keeps the domain URL without calling it. Consent (a status per group, and whether the user has
 * decided) lives in the SharedPreferences file "OTConsent", so a new SDK object sees it. The banner
 * and the preference center are AlertDialogs on the given activity. A decision writes
 * IABTCF_gdprApplies and IABUSPrivacy_String (opting out of sale when any group is 0) in the
 * default SharedPreferences, but no TC string, and broadcasts each changed group to the app.
 */
public class OTPublishersHeadlessSDK {
    private static final String DECIDED = "OT_decided";
    private final Context context;
    private final SharedPreferences store;
    private final List<OTEventListener> listeners = new ArrayList<>();
    private String domainURL;
    private boolean gdprApplies;
    /** The domain's consent groups; null until startSDK succeeds. */
    private JSONArray groups;

    public OTPublishersHeadlessSDK(Context context) {
        this.context = context;
        store = context.getSharedPreferences("OTConsent", Context.MODE_PRIVATE);
    }

    public void addEventListener(OTEventListener listener) {
        listeners.add(listener);
    }

    public void startSDK(String domainURL, String domainId, String languageCode, OTSdkParams params, OTCallback callback) {
        this.domainURL = domainURL;
        groups = null;
        String text;
        try (InputStream in = context.getAssets().open(domainId + ".json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JSONObject data = new JSONObject(text);
            gdprApplies = data.getBoolean("gdprApplies");
            groups = data.getJSONArray("groups");
        } catch (IOException | JSONException e) {
            int code = e instanceof FileNotFoundException ? 404 : 500;
            callback.onFailure(new OTResponse("failure", code, "No readable consent data for domain " + domainId + ": " + e, null));
            return;
        }
        callback.onSuccess(new OTResponse("success", 200, "Consent data of domain " + domainId + " (" + domainURL + ") loaded from the app", text));
    }

    /** Shows the banner when the user has yet to decide; uiType is not used. */
    public void setupUI(AppCompatActivity activity, int uiType) {
        if (shouldShowBanner()) {
            showBannerUI(activity);
        }
    }

    public boolean shouldShowBanner() {
        return groups != null && !store.getBoolean(DECIDED, false);
    }

    public void showBannerUI(AppCompatActivity activity) {
        JSONArray groups = started();
        StringBuilder message = new StringBuilder("This app uses:");
        for (int i = 0; i < groups.length(); i++) {
            message.append("\n").append(groups.optJSONObject(i).optString("name"));
        }
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Accept All", (dialog, which) -> closeBanner(groups, true))
                .setNegativeButton("Reject All", (dialog, which) -> closeBanner(groups, false))
                .show();
    }

    /** A check box per group; an always active group stays checked. */
    public void showPreferenceCenterUI(AppCompatActivity activity) {
        JSONArray groups = started();
        String[] names = new String[groups.length()];
        boolean[] checked = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            JSONObject group = groups.optJSONObject(i);
            names[i] = group.optString("name");
            checked[i] = group.optBoolean("alwaysActive") || status(group) == 1;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Privacy preferences")
                .setCancelable(false)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> {
                    if (!isChecked && groups.optJSONObject(which).optBoolean("alwaysActive")) {
                        checked[which] = true;
                        ((AlertDialog) dialog).getListView().setItemChecked(which, true);
                    }
                })
                .setPositiveButton("Confirm My Choices", (dialog, which) -> {
                    int[] statuses = new int[names.length];
                    for (int i = 0; i < statuses.length; i++) {
                        statuses[i] = checked[i] ? 1 : 0;
                    }
                    decide(groups, statuses);
                    for (OTEventListener listener : listeners) {
                        listener.onPreferenceCenterConfirmChoices();
                        listener.onHidePreferenceCenter();
                        listener.allSDKViewsDismissed("PreferenceCenter");
                    }
                })
                .show();
    }

    /** -1 before start or for an unknown group; else the stored status or the group's default. */
    public int getConsentStatusForGroupId(String groupId) {
        for (int i = 0; groups != null && i < groups.length(); i++) {
            if (groups.optJSONObject(i).optString("id").equals(groupId)) {
                return status(groups.optJSONObject(i));
            }
        }
        return -1;
    }

    private JSONArray started() {
        if (groups == null) {
            throw new IllegalStateException("The SDK has not been started");
        }
        return groups;
    }

    private int status(JSONObject group) {
        return store.getInt(group.optString("id"), group.optInt("status"));
    }

    /** Accept sets every group to 1; reject sets every group that isn't always active to 0. */
    private void closeBanner(JSONArray groups, boolean accept) {
        int[] statuses = new int[groups.length()];
        for (int i = 0; i < statuses.length; i++) {
            JSONObject group = groups.optJSONObject(i);
            statuses[i] = accept ? 1 : group.optBoolean("alwaysActive") ? status(group) : 0;
        }
        decide(groups, statuses);
        for (OTEventListener listener : listeners) {
            if (accept) {
                listener.onBannerClickedAcceptAll();
            } else {
                listener.onBannerClickedRejectAll();
            }
            listener.onHideBanner();
            listener.allSDKViewsDismissed("Banner");
        }
    }

    /** Stores the statuses and the decision, writes the IAB keys, broadcasts the changed groups. */
    private void decide(JSONArray groups, int[] statuses) {
        SharedPreferences.Editor edit = store.edit().putBoolean(DECIDED, true);
        List<Intent> changes = new ArrayList<>();
        boolean optOut = false;
        for (int i = 0; i < statuses.length; i++) {
            JSONObject group = groups.optJSONObject(i);
            String id = group.optString("id");
            if (status(group) != statuses[i]) {
                changes.add(new Intent(id).setPackage(context.getPackageName()).putExtra("OTT_EVENT_STATUS", statuses[i]));
            }
            edit.putInt(id, statuses[i]);
            optOut |= statuses[i] == 0;
        }
        edit.apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("IABTCF_gdprApplies", gdprApplies ? 1 : 0)
                .putString("IABUSPrivacy_String", optOut ? "1YYN" : "1YNN")
                .apply();
        for (Intent change : changes) {
            context.sendBroadcast(change);
        }
    }
}
