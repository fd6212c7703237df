/*
 * Robolectric tests of the three-step register screen, opened from the login screen as a user
 * reaches it, against the ApiServer that Host starts once for the class. Setup grants the
 * phone-state permission and sets up a dual-SIM phone. Each step fills two fields, clicks
 * tv_Register and idles the main looper so that Retrofit and Firebase callbacks can run. The
 * checks cover stored preferences, the server's user record, the Firebase user node, toasts,
 * dialogs and the next screen.
 */
package com.calvator.macchine.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvator.macchine.Appcontroller;
import com.calvator.macchine.CommonClass.Preference;
import com.calvator.macchine.CommonClass.Util;
import com.calvator.macchine.Host;
import com.calvator.macchine.R;
import com.calvator.macchine.server.ApiServer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityRegisterTest.PlayServicesPresent.class)
public class ActivityRegisterTest {

    // The host's answer on a device with Play Services
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private static ApiServer server;
    private ActivityRegister register;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.startServer();
    }

    @Before
    public void openFromLogin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
        // Two SIM slots give distinct IMEIs for slots 0 and 1, which the first test expects as
        // imei1 and imei2.
        telephony.setPhoneCount(2);
        telephony.setDeviceId("IMEI-A");
        telephony.setDeviceId(0, "IMEI-A");
        telephony.setDeviceId(1, "IMEI-B");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.btn_Register).performClick();
        register = Robolectric.buildActivity(ActivityRegister.class, Host.nextStarted(login)).setup().get();
        // Polls up to 100 idles, about 5 s of 50 ms sleeps, until a GCM id is stored; it ends
        // early once the id is non-empty.
        for (int i = 0; i < 100 && Preference.getGCMID().isEmpty(); i++) {
            Host.idle();
        }
    }

    /**
     * Fills two fields (the one-field referral step passes the same id twice), presses tv_Register
     * and idles once: a 50 ms sleep and 500 ms of main-looper time.
     */
    private void submit(int firstId, String first, int secondId, String second) throws Exception {
        ((EditText) register.findViewById(firstId)).setText(first);
        ((EditText) register.findViewById(secondId)).setText(second);
        register.findViewById(R.id.tv_Register).performClick();
        Host.idle();
    }

    @Test
    public void threeStepsRegisterSignInAndRecordTheDevice() throws Exception {
        submit(R.id.et_Name, "Ravi", R.id.et_Mno, "9000000002");
        submit(R.id.et_PassW, "secret", R.id.et_CPassW, "secret");
        submit(R.id.et_RCode, "FRIEND", R.id.et_RCode, "FRIEND");
        // The uid is stored only after the register reply arrives, so this waits up to 100 more
        // idles instead of trusting the single idle in submit.
        for (int i = 0; i < 100 && Preference.getUID().isEmpty(); i++) {
            Host.idle();
        }

        // ApiServer keeps the raw form fields under the returned unique_id, so imei1, imei2 and
        // gcm_id are exactly what the screen posted.
        Map<String, String> user = server.users.get(Preference.getUID());
        assertEquals("IMEI-A", user.get("imei1"));
        assertEquals("IMEI-B", user.get("imei2"));
        assertTrue(user.get("gcm_id").startsWith(Util.GOOGLE_SENDER_ID));
        assertEquals(user.get("gcm_id"), Preference.getGCMID());
        // A one-slot array lets the anonymous listener hand out its value, which arrives only when
        // the main looper is idled below.
        final Object[] node = new Object[1];
        FirebaseDatabase.getInstance().getReference("user/" + Preference.getUID()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                node[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        Host.idle();
        // The whole user node is turned to text and searched, so only a mob_imei2 entry with
        // IMEI-B under user/<uid> matters.
        assertTrue(node[0].toString().contains("mob_imei2=IMEI-B"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Welcome Ravi, you are registered", ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        dialog.findViewById(R.id.btn_dialog).performClick();
        assertEquals(ActivityMain.class.getName(), Host.nextStarted(register).getComponent().getClassName());
    }

    @Test
    public void eachStepKeepsTheUserOnAWrongField() throws Exception {
        submit(R.id.et_Name, "", R.id.et_Mno, "9000000003");
        assertEquals(register.getString(R.string.enter_uname), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, register.findViewById(R.id.ll_1).getVisibility());

        submit(R.id.et_Name, "Mira", R.id.et_Mno, "9000000003");
        submit(R.id.et_PassW, "secret", R.id.et_CPassW, "other");
        assertEquals(register.getString(R.string.pass_match), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, register.findViewById(R.id.ll_3).getVisibility());

        // Registers the same number directly and synchronously, so the screen's later register
        // call meets a taken number and ApiServer answers false with its duplicate message.
        Appcontroller.getInstance().getApi().getDataRrgister("Mira", "R1", "9000000003", "pw", "", "", "").execute();
        submit(R.id.et_PassW, "secret", R.id.et_CPassW, "secret");
        submit(R.id.et_RCode, "FRIEND", R.id.et_RCode, "FRIEND");
        Host.idle();
        assertEquals("This mobile number is already registered", ShadowToast.getTextOfLatestToast());
        // A refused registration leaves no uid; Preference reads the missing key as an empty
        // string.
        assertEquals("", Preference.getUID());
    }

    @Test
    public void refusingThePhonePermissionLeavesRegistration() throws Exception {
        // Turns off the telephony shadow's phone-state permission; a fresh screen must then ask
        // for it, since answerPermissions replies to the last request made.
        shadowOf((TelephonyManager) register.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        ActivityRegister again = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        Host.answerPermissions(again, PackageManager.PERMISSION_DENIED);
        assertTrue(again.isFinishing());
    }
}
