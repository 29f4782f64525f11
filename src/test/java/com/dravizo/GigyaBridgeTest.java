/*
 * Tests GigyaBridge as it is found in the module map of the ReactNativeExample.Rn harness. Every
 * callback and promise writes its arguments into the shared out map under a chosen name. Each
 * bridge call is followed by idle(), so results posted to the main looper arrive before the
 * asserts read them. Events sent to JS are read back from rn.context.calls. Fresh random emails
 * keep registrations from colliding with accounts made in other tests. Tests that need a
 * signed-out start call logout() first.
 */
package com.dravizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.cdo.plus.ReactNativeExample;

/**
 * GigyaBridge as the app registers it, against the sign-in stand-in's in-memory site. The login
 * callbacks are swapped by the bridge: JS's first callback gets errors, its second the account.
 */
@RunWith(RobolectricTestRunner.class)
public class GigyaBridgeTest {
    /**
     * Test harness: modules maps module names to instances, context records each event sent to JS,
     * and activity is the host activity.
     */
    private ReactNativeExample.Rn rn;
    private GigyaBridge bridge;
    /**
     * Callback name to the arguments of its latest call; a later call under the same name
     * overwrites, and a missing key means the callback never ran.
     */
    private final Map<String, Object[]> out = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        rn = new ReactNativeExample.Rn();
        bridge = (GigyaBridge) rn.modules.get("GigyaBridge");
    }

    /**
     * The callback stores its raw argument array, so a test can check both the error slot and the
     * result slot.
     */
    private Callback cb(String name) {
        return args -> out.put(name, args);
    }

    /**
     * Resolution is stored under name and rejection under name + "Rejected"; for example,
     * promise("sent") rejecting is read as arg("sentRejected", 0).
     */
    private PromiseImpl promise(String name) {
        return new PromiseImpl(cb(name), cb(name + "Rejected"));
    }

    /**
     * Throws NullPointerException if the named callback never ran, because out.get then returns
     * null.
     */
    private ReadableMap arg(String name, int i) {
        return (ReadableMap) out.get(name)[i];
    }

    /**
     * Runs every task queued on the main looper, which is where the bridge delivers its callbacks
     * and events.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * A random UUID local part makes each address unique across tests and runs.
     */
    private static String newEmail() {
        return UUID.randomUUID() + "@x.com";
    }

    /** The payload of the last event sent to JS under that name, or null; fails if none was sent. */
    private Object event(String name) {
        List<Object[]> calls = rn.context.calls;
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (name.equals(calls.get(i)[2])) {
                return calls.get(i)[3];
            }
        }
        throw new AssertionError("no event " + name);
    }

    /**
     * Registers with password "pw1", which later logins reuse; the account is read from index 1
     * because the success callback gets it in the second slot.
     */
    private ReadableMap register(String email) {
        bridge.register(email, "pw1", null, cb("regFail"), cb("reg"));
        idle();
        return arg("reg", 1);
    }

    private void logout() {
        // Null callbacks are passed when the outcome of the logout does not matter.
        bridge.logout(null, null);
        idle();
    }

    private boolean loggedIn() {
        // Read without idle(), so isLoggedIn answers on the calling thread.
        bridge.isLoggedIn(cb("in"));
        return (Boolean) out.get("in")[0];
    }

    /**
     * The code is taken from the last message logged under the GigyaSms tag: its last six
     * characters, for example "123456" from a message ending in that code.
     */
    private String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GigyaSms");
        String sms = logs.get(logs.size() - 1).msg;
        // Makes sure the message read was sent to this number and not to a phone from an earlier
        // step.
        assertTrue(sms.contains(phone));
        return sms.substring(sms.length() - 6);
    }

    /**
     * Social login looks for a device account of the given type ("google" or "facebook"), so this
     * stands in for the account the user picks on the device.
     */
    private static void addDeviceAccount(String email, String type) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, type));
    }

    @Test
    public void registerAcceptsTermsSignsInAndRejectsBadOrDuplicateInput() {
        // Starts signed out, whatever an earlier step left behind.
        logout();
        assertFalse(loggedIn());
        bridge.getAccount(cb("acc"));
        idle();
        // When nobody is signed in, getAccount passes a plain string in the error slot instead of
        // an error map.
        assertEquals("Unauthorized user", out.get("acc")[0]);

        String email = newEmail();
        // An empty password is rejected with 400009 before any account is created, so the same
        // email can still be registered in the next step.
        bridge.register(email, "", null, cb("fail"), cb("done"));
        idle();
        assertEquals(400009, arg("fail", 0).getInt("errorCode"));

        // The extra map is stored in the account, so its data.cdo.role comes back in the account
        // map.
        bridge.register(email, "pw1", JavaOnlyMap.of("data", Map.of("cdo", Map.of("role", "Student"))), cb("fail2"), cb("done"));
        idle();
        assertNull(out.get("fail2"));
        // Success leaves the error slot null and puts the account in slot 1.
        assertNull(out.get("done")[0]);
        ReadableMap account = arg("done", 1);
        assertEquals(email, account.getMap("profile").getString("email"));
        assertEquals("Student", account.getMap("data").getMap("cdo").getString("role"));
        assertTrue(loggedIn());
        bridge.getAccount(cb("acc"));
        idle();
        assertEquals(account.getString("UID"), arg("acc", 1).getString("UID"));

        // Upper-casing the same address still counts as a duplicate, so login identifiers compare
        // without regard to case.
        bridge.register(email.toUpperCase(), "pw2", null, cb("dup"), cb("dupDone"));
        idle();
        ReadableMap error = arg("dup", 0);
        assertEquals(400003, error.getInt("errorCode"));
        assertEquals("Unique identifier exists", error.getString("errorMessage"));
        // Error maps also carry the configured API key and Google client id.
        assertEquals("placeholder-gigya-api-key", error.getString("gigyaApiKey"));
        assertEquals("placeholder-google-client-id", error.getString("googleClientId"));
        assertNull(out.get("dupDone"));
    }

    @Test
    public void setAccountMergesIntoTheSignedInAccountAndLogoutEndsIt() {
        bridge.register(newEmail(), "pw1", JavaOnlyMap.of("data", Map.of("cdo", Map.of("role", "Teacher"))),
                cb("fail"), cb("done"));
        idle();
        // Adds two keys under data.cdo and a new authorHub branch; role is not sent again.
        JavaOnlyMap change = JavaOnlyMap.of("data", Map.of("cdo", Map.of("languageLevel", "C2"),
                "authorHub", Map.of("businessGroup", "B1")));
        bridge.setAccount(change, cb("set"));
        idle();
        ReadableMap data = arg("set", 1).getMap("data");
        // role survives while languageLevel is added beside it, so setAccount merges nested maps
        // instead of replacing data.
        assertEquals("Teacher", data.getMap("cdo").getString("role"));
        assertEquals("C2", data.getMap("cdo").getString("languageLevel"));
        assertEquals("B1", data.getMap("authorHub").getString("businessGroup"));
        assertEquals(arg("done", 1).getString("UID"), arg("set", 1).getString("UID"));

        // logout gives its response map to the success callback in slot 0, unlike register, which
        // uses slot 1.
        bridge.logout(cb("logoutFail"), cb("logout"));
        idle();
        ReadableMap response = arg("logout", 0);
        assertEquals(200, response.getInt("statusCode"));
        assertEquals(0, response.getInt("errorCode"));
        assertEquals("OK", response.getString("statusReason"));
        assertFalse(response.getString("callId").isEmpty());
        assertFalse(loggedIn());
        // Once signed out, setAccount fails with the same unauthorized string as getAccount.
        bridge.setAccount(change, cb("set2"));
        idle();
        assertEquals("Unauthorized user", out.get("set2")[0]);
    }

    @Test
    public void loginRegistersAPhoneAndAcceptsOnlyTheSentCode() {
        String email = newEmail();
        String uid = register(email).getString("UID");
        logout();
        // A wrong password fails at once with 403042, before any second factor is asked for.
        bridge.login(email, "wrong", cb("fail"), cb("done"));
        idle();
        assertEquals(403042, arg("fail", 0).getInt("errorCode"));

        bridge.login(email, "pw1", cb("fail2"), cb("done"));
        idle();
        // The right password does not complete the login; it raises the pending registration
        // event, and socialSource is false because a password was used.
        assertFalse(((ReadableMap) event("showScreenSetOnPendingTwoFactorRegistration")).getBoolean("socialSource"));
        assertFalse(loggedIn());
        // An empty number is rejected with code ERROR, and no SMS is sent.
        bridge.tfaRegisterPhoneNumber("", promise("empty"));
        idle();
        assertEquals("ERROR", arg("emptyRejected", 0).getString("code"));
        bridge.tfaRegisterPhoneNumber("+15550001234", promise("sent"));
        idle();
        assertEquals(true, out.get("sent")[0]);
        String code = smsCode("+15550001234");

        // Adds one and wraps at a million so the wrong code still has six digits; for example,
        // "999999" becomes 1000000 % 1000000 = 0, which is formatted as "000000".
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        bridge.tfaVerifyCode(wrong, false, promise("v1"));
        idle();
        assertEquals(false, out.get("v1")[0]);
        // A wrong code resolves false and leaves the login pending, so the right code can still
        // finish it.
        assertNull(out.get("done"));
        bridge.tfaVerifyCode(code, false, promise("v2"));
        idle();
        assertEquals(true, out.get("v2")[0]);
        // The right code completes the original login: its success callback gets the account of
        // the user registered above.
        assertEquals(uid, arg("done", 1).getString("UID"));
        assertTrue(loggedIn());
    }

    @Test
    public void loginVerifiesThroughTheRegisteredPhone() {
        String email = newEmail();
        String uid = register(email).getString("UID");
        // The first login enrolls the phone, so the next login with this email goes down the
        // verification path instead of registration.
        bridge.login(email, "pw1", cb("fail"), cb("enrolled"));
        idle();
        bridge.tfaRegisterPhoneNumber("+4930123456", promise("sent"));
        idle();
        bridge.tfaVerifyCode(smsCode("+4930123456"), true, promise("v1"));
        idle();
        logout();

        // The same email and password now lead to the pending verification event, which lists the
        // phones already registered.
        bridge.login(email, "pw1", cb("fail"), cb("done"));
        idle();
        ReadableMap phone = ((ReadableMap) event("showScreenSetOnPendingTwoFactorVerification"))
                .getArray("registeredPhones").getMap(0);
        // Every digit but the last two is masked: "+4930123456" has ten digits, so it shows as
        // eight asterisks and then "56".
        assertEquals("+********56", phone.getString("obfuscated"));
        assertEquals("sms", phone.getString("lastMethod"));
        assertFalse(phone.getString("lastVerification").isEmpty());

        // An id that matches no registered phone is rejected with code ERROR.
        bridge.tfaVerifyPhoneNumber(JavaOnlyMap.of("id", "unknown", "lastMethod", "sms"), promise("bad"));
        idle();
        assertEquals("ERROR", arg("badRejected", 0).getString("code"));
        // The phone map taken from the event is sent back as it is, and a new code goes to the
        // same number.
        bridge.tfaVerifyPhoneNumber(phone, promise("sent2"));
        idle();
        assertEquals(true, out.get("sent2")[0]);
        bridge.tfaVerifyCode(smsCode("+4930123456"), false, promise("v2"));
        idle();
        assertEquals(true, out.get("v2")[0]);
        assertEquals(uid, arg("done", 1).getString("UID"));
    }

    @Test
    public void socialLoginNeedsADeviceAccountAndReusesItsSiteAccount() {
        logout();
        // With no Google account on the device, the failure map is marked isCancel, as if the user
        // had closed the picker.
        bridge.loginWithGoogle(cb("fail"), cb("done"));
        idle();
        assertTrue(arg("fail", 0).getBoolean("isCancel"));
        assertFalse(loggedIn());

        String email = newEmail();
        addDeviceAccount(email, "google");
        // socialLogin picks the Google device account added above and creates a site account for
        // its email.
        bridge.socialLogin(cb("fail2"), cb("done"));
        idle();
        ReadableMap account = arg("done", 1);
        assertEquals(email, account.getMap("profile").getString("email"));
        // A second Google login finds the account created before and returns the same UID, with no
        // failure.
        bridge.loginWithGoogle(cb("fail3"), cb("again"));
        idle();
        assertEquals(account.getString("UID"), arg("again", 1).getString("UID"));
        assertNull(out.get("fail3"));
    }

    @Test
    public void conflictIsLinkedToTheSiteAccountWithItsPassword() {
        String email = newEmail();
        // A password account already holds this email, so the Google login below clashes with it.
        String uid = register(email).getString("UID");
        logout();
        addDeviceAccount(email, "google");
        bridge.loginWithGoogle(cb("fail"), cb("done"));
        idle();
        // No callback fires on a clash; the bridge raises the conflict event, which names the
        // existing account and its providers.
        ReadableMap conflict = ((ReadableMap) event("showScreenSetOnResolveConflictingAccount")).getMap("conflictingAccount");
        assertEquals(email, conflict.getString("loginID"));
        assertEquals("site", conflict.getArray("loginProviders").getString(0));
        assertEquals(1, conflict.getArray("loginProviders").size());

        // A wrong password fails the pending Google login through its own fail callback, and the
        // user stays signed out.
        bridge.conflictingAccountLinkToSite(email, "bad");
        idle();
        assertEquals(403042, arg("fail", 0).getInt("errorCode"));
        assertFalse(loggedIn());
        // The right password links Google to the site account and completes the pending login with
        // the site UID.
        bridge.conflictingAccountLinkToSite(email, "pw1");
        idle();
        assertEquals(uid, arg("done", 1).getString("UID"));

        logout();
        // Once linked, a later Google login goes straight through to the same UID with no
        // conflict.
        bridge.loginWithGoogle(cb("fail2"), cb("linked"));
        idle();
        assertEquals(uid, arg("linked", 1).getString("UID"));
    }

    @Test
    public void conflictIsLinkedThroughAnIdentityTheAccountAlreadyHas() {
        String email = newEmail();
        addDeviceAccount(email, "facebook");
        // Logging in with Facebook first creates an account whose only provider is facebook.
        bridge.loginWithFacebook(cb("fail"), cb("first"));
        idle();
        String uid = arg("first", 1).getString("UID");
        logout();

        addDeviceAccount(email, "google");
        bridge.loginWithGoogle(cb("fail2"), cb("done"));
        idle();
        ReadableMap conflict = ((ReadableMap) event("showScreenSetOnResolveConflictingAccount")).getMap("conflictingAccount");
        assertEquals("facebook", conflict.getArray("loginProviders").getString(0));
        // Linking through google, which the account does not have, fails the pending login with
        // 403042.
        bridge.conflictingAccountLinkToProvider("google");
        idle();
        assertEquals(403042, arg("fail2", 0).getInt("errorCode"));
        // Linking through facebook, which the account already has, completes the Google login with
        // the first UID.
        bridge.conflictingAccountLinkToProvider("facebook");
        idle();
        assertEquals(uid, arg("done", 1).getString("UID"));
        assertTrue(loggedIn());
    }

    private AlertDialog showScreenSet(String name) {
        bridge.showScreenSet(name, cb("fail"), cb("done"));
        idle();
        // The screen set is shown as a plain AlertDialog, and its form is read back through the
        // shadow.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void submit(AlertDialog dialog, String email, String password) {
        // The dialog's view is a vertical form: child 0 is the email field and child 1 is the
        // password field.
        LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText(email);
        ((EditText) form.getChildAt(1)).setText(password);
        // The positive button submits the form, and idle() then delivers the events it raised.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void screenSetLogsInOnlyWithTheRightPassword() {
        String email = newEmail();
        String uid = register(email).getString("UID");
        logout();

        AlertDialog dialog = showScreenSet("Default-RegistrationLogin");
        assertEquals("Default-RegistrationLogin", shadowOf(dialog).getTitle().toString());
        submit(dialog, email, "bad");
        // event() returns the latest field change, which is the password, because it is set after
        // the email.
        ReadableMap change = ((ReadableMap) event("showScreenSetOnFieldChange")).getMap("eventMap");
        assertEquals("password", change.getString("field"));
        assertEquals("bad", change.getString("value"));
        ReadableMap error = ((ReadableMap) event("showScreenSetOnError")).getMap("eventMap");
        // In the error event, errorCode is a string while statusCode is a number.
        assertEquals("403042", error.getString("errorCode"));
        assertEquals(403, error.getInt("statusCode"));
        // A failed submit is reported only through events; the screen set's callbacks are not
        // called, so the dialog can be retried.
        assertNull(out.get("fail"));
        assertNull(out.get("done"));
        assertFalse(loggedIn());

        submit(showScreenSet("Default-RegistrationLogin"), email, "pw1");
        assertEquals(email, ((ReadableMap) event("showScreenSetOnSubmit")).getMap("formData").getString("email"));
        event("showScreenSetOnAfterSubmit");
        // A successful submit raises submit, after-submit and login events, in that order of use
        // here.
        assertEquals(uid, ((ReadableMap) event("showScreenSetOnLogin")).getString("UID"));
        // Unlike login, the screen set's success callback gets the account in slot 0.
        assertEquals(uid, arg("done", 0).getString("UID"));
        assertNull(out.get("fail"));
        assertTrue(loggedIn());
    }

    @Test
    public void screenSetReportsCancelAndNeedsAnActivity() {
        // The negative button cancels the screen set.
        showScreenSet("Default-RegistrationLogin").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The cancel event has no payload, and cancelling calls neither callback.
        assertNull(event("showScreenSetOnCancel"));
        assertNull(out.get("fail"));
        assertNull(out.get("done"));

        // Once the activity is paused, the bridge has no current activity and cannot show the
        // dialog.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(rn.activity);
        bridge.showScreenSet("Default-RegistrationLogin", cb("fail"), cb("done"));
        idle();
        // The failure is a plain string that contains "No current activity".
        assertTrue(((String) out.get("fail")[0]).contains("No current activity"));
        assertNull(out.get("done"));
    }

    @Test
    public void forgotPasswordKnowsOnlySiteEmails() {
        String email = newEmail();
        register(email);
        // A known site email succeeds with errorCode 0 in slot 0.
        bridge.forgotPassword(email, cb("fail"), cb("done"));
        idle();
        assertEquals(0, arg("done", 0).getInt("errorCode"));
        assertNull(out.get("fail"));

        bridge.forgotPassword(newEmail(), cb("fail2"), cb("done2"));
        idle();
        // An unknown email fails with 403047, and its localizedMessage is filled in.
        assertEquals(403047, arg("fail2", 0).getInt("errorCode"));
        assertEquals("Login identifier does not exist", arg("fail2", 0).getString("localizedMessage"));
        assertNull(out.get("done2"));
    }

    @Test
    public void managedSubscriptionsOpenThePlayPageOfThisApp() {
        // Read without idle(), so the promise is resolved synchronously.
        bridge.mayShowManagedSubscriptions(promise("may"));
        assertEquals(true, out.get("may")[0]);
        bridge.showManagedSubscriptions(promise("show"));
        assertNull(out.get("showRejected"));
        // The intent opens the Play subscriptions page for this app's package name.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getData().toString().endsWith("subscriptions?package=org.torrinex.cdo.plus"));
    }
}
