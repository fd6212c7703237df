/*
 * Runs the full-screen launch screen. If online, onCreate first sets up Firebase, the Firebase
 * data list and a native ad. On API 23 and above it checks three permissions before calling
 * PassIntent; on older APIs it calls PassIntent at once. PassIntent fetches splash data for the
 * stored UID. A "true" flag saves the home text and then either logs the user out on code "999"
 * or, after two chained one-second delays, opens ActivityLogin or ActivityMain depending on
 * whether a UID is stored.
 */
package com.calvator.macchine.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.firebase.client.Firebase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.calvator.macchine.Appcontroller;
import com.calvator.macchine.CommonClass.Preference;
import com.calvator.macchine.CommonClass.Util;
import com.calvator.macchine.Model.SplashResponse;
import com.calvator.macchine.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySplash extends AppCompatActivity {

    ImageView splashImage;

    /**
     * Request code that onRequestPermissionsResult matches in its single case.
     */
    private static final int marshMallowPermissionInt = 1990;
    private Boolean isPermission = false;

    /**
     * Shows the progress dialog, which every outcome dismisses. Nothing is retried here: a failure
     * or a non-"true" flag leaves the user on the splash screen with a toast.
     */
    private void GetSplashData() {
        Util.pdialog(ActivitySplash.this);
        Call<SplashResponse> call = Appcontroller.getInstance().getApi().getsplashresponce(Preference.getUID());
        call.enqueue(new Callback<SplashResponse>() {
            @Override
            public void onResponse(Call<SplashResponse> call, Response<SplashResponse> response) {
                // Logs the body as JSON before the success check, so an error reply logs "null".
                Log.e("response", "data: " + new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    Util.pdialog_dismiss();
                    if (response.body().getFlag().equals("true")) {
                        Preference.setHOME_TEXT(response.body().getHome_text());
                        // Code "999" signs out of Firebase and clears the stored login data and
                        // UID. It then opens ActivityLogin with NEW_TASK and CLEAR_TASK so nothing
                        // remains on the back stack.
                        if (response.body().getCode().equals("999")) {
                            try {
                                FirebaseAuth auth = FirebaseAuth.getInstance();
                                auth.signOut();
                                Preference.setDataLogin("");
                                Preference.setUID("");
                                Intent intent = new Intent(ActivitySplash.this, ActivityLogin.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Two nested 1000 ms posts delay routing by about two seconds. The UID
                            // is read when the inner one runs, not when the reply arrives.
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            new Handler().postDelayed(new Runnable() {
                                                @SuppressLint("NewApi")
                                                @Override
                                                public void run() {
                                                    try {
                                                        Intent intent;
                                                        // An empty stored UID means no signed-in user, so
                                                        // the login screen is opened; otherwise the main
                                                        // screen is.
                                                        if (Preference.getUID().isEmpty()) {
                                                            intent = new Intent(getApplicationContext(), ActivityLogin.class);
                                                        } else {
                                                            intent = new Intent(getApplicationContext(), ActivityMain.class);
                                                        }
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        intent.putExtra("isFromNotification", "");
                                                        startActivity(intent);
                                                        finish();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, 1000);

                                        }
                                    },
                                    1000);
                        }

                    } else {
                        Util.ShowToastMessage(response.body().getMessage());
                    }
                } else {
                    Util.pdialog_dismiss();
                    Util.ShowToastMessage(response.message());
                }
            }

            @Override
            public void onFailure(Call<SplashResponse> call, Throwable t) {

                Util.pdialog_dismiss();
                Util.ShowToastMessage(t.getMessage());

            }
        });
    }

    /**
     * When offline, nothing further happens and the screen stays as it is.
     */
    private void PassIntent() {

        if (Util.isInterNetAvailable(ActivitySplash.this, true))
            GetSplashData();
    }

    private void findView() {
        splashImage = findViewById(R.id.iv_image);
    }

    private void marshmallowPermision() {
        // Proceeds when all three permissions are granted. It also proceeds without asking again
        // when a rationale applies to all three. In every other case it requests all three
        // together, and the result comes back to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED) {
            isPermission = true;
            PassIntent();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.INSTALL_PACKAGES)) {
            isPermission = true;
            PassIntent();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.INSTALL_PACKAGES}, marshMallowPermissionInt);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        findView();

        // Network-dependent setup runs only when a connection is present at launch.
        if (Util.isInterNetAvailable(ActivitySplash.this, true)) {
            Firebase.setAndroidContext(this);
            Util.getFireBaseDataList();
            Util.prepareNativeAd(this);

        }
        // Runtime permission checks apply from API 23 on.
        if (Build.VERSION.SDK_INT >= 23) {
            marshmallowPermision();
        } else {
            isPermission = true;
            PassIntent();
        }

        // Called after routing has been started, but the network reply arrives asynchronously, so
        // this still runs first.
        Util.SpecificFullScreenCall();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case marshMallowPermissionInt: {
                // Only the first grant result, for READ_PHONE_STATE, is checked. Both branches
                // call PassIntent, so the answer changes isPermission but not whether the app
                // moves on.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    isPermission = true;
                    PassIntent();
                } else {
                    isPermission = false;
                    PassIntent();
                }
                break;
            }
        }
    }


}
