/*
 * Robolectric tests for signing up and for moving an account to a new device, both confirmed by a
 * one-time code. Each flow fills in a form and clicks submit, then reads the newest entry in
 * StandInWebService.sentSms. It types that entry's digits into the activity's dialog and checks
 * the next activity, the service's user record and the VALUE preferences. The SMS test builds a
 * raw PDU and broadcasts it so the app reads the code itself.
 */
package com.jalvolia.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.EditText;
import android.widget.RadioButton;

import example.homeservice.StandInWebService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3 and 4: registering, moving an account to this device, and the one-time code read from an SMS. */
@RunWith(StandInRunner.class)
public class RegisterTest {

    @After
    public void close() {
        Host.close();
    }

    /**
     * Fills every field and clicks submit, returning the activity whether or not validation
     * passed, so one test can call it once per failing case. The device name written here is what
     * a completed sign-up must store on the new user.
     */
    private ActivityRegister register(String name, String mail, String phone, String pass, String confirm, boolean terms) {
        Host.device("new-device", 22.5726, 88.3639);
        ActivityRegister register = Host.start(ActivityRegister.class, new Intent()).get();
        register.getSharedPreferences("VALUE", 0).edit().putString("device", "new-device").commit();
        type(register, R.id.et_username, name);
        type(register, R.id.et_emailid, mail);
        type(register, R.id.et_phone, phone);
        type(register, R.id.et_pass, pass);
        type(register, R.id.et_conf_pass, confirm);
        type(register, R.id.et_add1, "7 Canal Street");
        type(register, R.id.et_pin, "700001");
        ((RadioButton) register.findViewById(R.id.rb_terms)).setChecked(terms);
        register.findViewById(R.id.ll_signup).performClick();
        return register;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the OTP dialog and returns the text that the SMS gateway sent to the phone. */
    private static String smsTo(Dialog otpDialog, String phone) {
        // Each sentSms entry is {phone, text}. Only the newest is checked, and it must be
        // addressed to this phone.
        Host.await(otpDialog::isShowing);
        List<String[]> sent = StandInWebService.sentSms;
        assertEquals(phone, sent.get(sent.size() - 1)[0]);
        return sent.get(sent.size() - 1)[1];
    }

    private static String code(String sms) {
        // Keeps only the digits, so "Your one-time code is 99999" gives "99999". Any other digit
        // in the text would join the code.
        return sms.replaceAll("\\D", "");
    }

    private static void submitOtp(Dialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.et_otp)).setText(otp);
        dialog.findViewById(R.id.ll_submit).performClick();
    }

    @Test
    public void aNewEngineerRegistersWithTheCodeAndOpensTheMainScreen() throws Exception {
        ActivityRegister register = register("Neha Paul", "neha@example.com", "5550100301", "neha123", "neha123", true);
        submitOtp(register.dialog, code(smsTo(register.dialog, "5550100301")));

        assertTrue(Host.next(register) instanceof WorkengineerMainActivity);
        assertEquals(Collections.emptyList(), StandInWebService.cleartext);
        // A completed sign-up stores the device name set by register() on the user record, and the
        // phone in the VALUE preferences.
        assertEquals("new-device", StandInWebService.find(StandInWebService.users, "phone", "5550100301").get("device"));
        assertEquals("5550100301", register.getSharedPreferences("VALUE", 0).getString("ph", ""));
    }

    @Test
    public void theFormChecksEachField() {
        // Each call breaks one field and keeps every earlier one valid, so the toast names the
        // first check that fails, in form order.
        register("N", "neha@example.com", "5550100301", "a", "a", true);
        assertEquals("Please Give User Name", ShadowToast.getTextOfLatestToast());
        register("Neha", "neha@", "5550100301", "a", "a", true);
        assertEquals("Please Give Proper Mail Id", ShadowToast.getTextOfLatestToast());
        register("Neha", "neha@example", "5550100301", "a", "a", true);
        assertEquals("Please Give Proper Mail Id", ShadowToast.getTextOfLatestToast());
        // A mixed-case address with dots and a hyphen passes the mail check, since the toast moves
        // on to the nine-digit phone.
        register("Neha", "Neha.Paul@Mail.Example-Co.in", "555010030", "a", "a", true);
        assertEquals("Please Give Proper Phone Number", ShadowToast.getTextOfLatestToast());
        register("Neha", "neha@example.com", "5550100301", "", "", true);
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        register("Neha", "neha@example.com", "5550100301", "a", "b", true);
        assertEquals("PassWord Doesn't Match", ShadowToast.getTextOfLatestToast());
        register("Neha", "neha@example.com", "5550100301", "a", "a", false);
        assertEquals("Please Accept Terms & Condition", ShadowToast.getTextOfLatestToast());
        // No code is sent for any rejected form.
        assertTrue(StandInWebService.sentSms.isEmpty());
    }

    @Test
    public void aWrongCodeIsRefusedAndTheServersRefusalIsShown() {
        ActivityRegister register = register("Ravi", "ravi.k@example.com", "5550100101", "x1", "x1", true);
        String otp = code(smsTo(register.dialog, "5550100101"));
        // Picks whichever of two codes differs from the real one, so the first submit is always
        // wrong.
        submitOtp(register.dialog, otp.equals("00000") ? "11111" : "00000");
        assertEquals("Please Enter the Correct OTP", ShadowToast.getTextOfLatestToast());

        // The same dialog then accepts the right code. The server refuses it because the phone
        // already belongs to an account, and its message is shown as a toast.
        submitOtp(register.dialog, otp);
        Host.await(() -> ShadowToast.showedToast("Phone number already registered"));
    }

    @Test
    public void termsAndTheExistingAccountLinksOpenTheirScreens() {
        ActivityRegister register = Host.start(ActivityRegister.class, new Intent()).get();
        register.findViewById(R.id.tv_terms).performClick();
        Intent terms = shadowOf(register).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("https://portal.example/admin/docs/terms_and_conditions_app.html", terms.getStringExtra("url"));
        register.findViewById(R.id.tv_account).performClick();
        assertEquals(ActivityUpdateDevice.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Same pattern as register(), for the form that moves an existing account onto the device
     * named moved-device.
     */
    private ActivityUpdateDevice updateDevice(String phone, String password) {
        Host.device("moved-device", 22.5726, 88.3639);
        ActivityUpdateDevice update = Host.start(ActivityUpdateDevice.class, new Intent()).get();
        update.getSharedPreferences("VALUE", 0).edit().putString("device", "moved-device").commit();
        type(update, R.id.et_uname, phone);
        type(update, R.id.et_pass, password);
        update.findViewById(R.id.ll_signin).performClick();
        return update;
    }

    @Test
    public void anAccountMovesToThisDeviceAndTheSplashThenFindsIt() throws Exception {
        ActivityUpdateDevice update = updateDevice("5550100105", "amit123");
        submitOtp(update.dialog, code(smsTo(update.dialog, "5550100105")));

        // A moved account goes to the splash screen, not straight to the main screen. The splash
        // then finds the account by device, leads on to the main screen and stores the profile
        // name.
        Activity splash = Host.next(update);
        assertTrue(ShadowToast.showedToast("Device Updated Successfully"));
        assertTrue(splash instanceof ActivitySplash);
        assertEquals("5550100105", update.getSharedPreferences("VALUE", 0).getString("ph", ""));
        assertTrue(Host.next(splash) instanceof WorkengineerMainActivity);
        assertEquals("Amit Roy", splash.getSharedPreferences("VALUE", 0).getString("name", ""));
        assertEquals(Collections.emptyList(), StandInWebService.cleartext);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersReason() {
        ActivityUpdateDevice update = updateDevice("5550100105", "wrong");
        // The code is still sent for a wrong password. The server's refusal appears only after the
        // code is submitted.
        submitOtp(update.dialog, code(smsTo(update.dialog, "5550100105")));
        Host.await(() -> ShadowToast.showedToast("Phone number or password is wrong"));
        assertEquals("", StandInWebService.find(StandInWebService.users, "sno", "104").get("device"));
    }

    /** An SMS-DELIVER PDU from the gateway carrying this text (UCS-2). */
    private static Intent smsReceived(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The header bytes are fixed apart from the last, which holds the body length in bytes.
        // "Your one-time code is 99999" has 27 characters, so the length is 54, and the length
        // must fit in one byte.
        pdu.writeBytes(new byte[]{0x00, 0x04, 0x04, (byte) 0x81, 0x55, 0x55, 0x00, 0x08,
                0x62, 0x21, 0x61, 0x01, 0x00, 0x00, 0x00, (byte) body.length});
        pdu.writeBytes(body);
        // The "format" extra tells Android to parse the PDU as 3GPP rather than 3GPP2.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    @Test
    public void theCodeInAnIncomingSmsGoesOnAsIfTyped() throws Exception {
        ActivityRegister register = register("Neha Paul", "neha@example.com", "5550100301", "neha123", "neha123", true);
        Dialog dialog = register.dialog;
        String sms = smsTo(dialog, "5550100301");

        // A wrong code arrives first, chosen so it always differs from the real one. Idling the
        // main looper delivers the broadcast, and the dialog must still be open afterwards.
        RuntimeEnvironment.getApplication().sendBroadcast(smsReceived("Your one-time code is 99999".equals(sms) ? "Your one-time code is 88888" : "Your one-time code is 99999"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        // The real SMS alone must close the dialog, lead to the main screen and create the user.
        RuntimeEnvironment.getApplication().sendBroadcast(smsReceived(sms));
        Host.await(() -> !dialog.isShowing());
        assertTrue(Host.next(register) instanceof WorkengineerMainActivity);
        assertFalse(StandInWebService.find(StandInWebService.users, "phone", "5550100301") == null);
    }
}
