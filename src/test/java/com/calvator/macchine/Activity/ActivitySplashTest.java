/*
 * Robolectric tests of where the splash screen goes once its permission request is answered,
 * against a fresh ApiServer per test; each test compares the class of the next started activity
 * and checks the stored preferences.
 */
package com.calvator.macchine.Activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calvator.macchine.Appcontroller;
import com.calvator.macchine.CommonClass.Preference;
import com.calvator.macchine.Host;
import com.calvator.macchine.R;
import com.calvator.macchine.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    /**
     * Replaced before every test, so users registered in one test are gone in the next.
     */
    private static ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
    }

    private static ActivitySplash start(int permissionResult) {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Host.answerPermissions(splash, permissionResult);
        return splash;
    }

    private static String launch() throws Exception {
        Intent next = Host.nextStarted(start(PERMISSION_GRANTED));
        return next.getComponent().getClassName();
    }

    @Test
    public void newUserEndsOnLoginWithTheHomeTextStored() throws Exception {
        assertEquals(ActivityLogin.class.getName(), launch());
        assertEquals(ApiServer.HOME_TEXT, Preference.getHOME_TEXT());
    }

    @Test
    public void storedUidRoutesByWhetherTheServerKnowsIt() throws Exception {
        // Registers a user synchronously and stores its unique_id, so the splash answer from
        // ApiServer carries code 200 for a known uid and the next screen is expected to be
        // ActivityMain.
        Preference.setUID(Appcontroller.getInstance().getApi()
                .getDataRrgister("Asha", "R1", "9000000001", "pw", "", "", "").execute().body().getData().getUnique_id());
        assertEquals(ActivityMain.class.getName(), launch());
        TextView homeText = Robolectric.buildActivity(ActivityMain.class).setup().get().findViewById(R.id.tv_HomeText);
        assertEquals(ApiServer.HOME_TEXT, homeText.getText().toString());

        // An unknown non-empty uid gets code 999; the test expects login, the uid cleared and
        // data_login set to an empty string, which the null default below tells apart from a
        // removed key.
        Preference.setUID("unknown-uid");
        Preference.setDataLogin("{\"flag\":\"true\"}");
        assertEquals(ActivityLogin.class.getName(), launch());
        assertEquals("", Preference.getUID());
        assertEquals("", Appcontroller.getApp().getSharedPreferences("macchine", Context.MODE_PRIVATE).getString("data_login", null));
    }

    @Test
    public void afterARefusalTheServerIsAskedAndItsErrorShown() throws Exception {
        // A base URL under a path with no handler makes ApiServer answer 404, whose reason phrase
        // the toast must show; it takes effect because this test's api is not built yet.
        System.setProperty(Appcontroller.BASE_URL_SETTING, server.url() + "none/");
        start(PERMISSION_DENIED);
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Host.idle();
        }
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
    }
}
