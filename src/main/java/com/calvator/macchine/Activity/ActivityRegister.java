/*
 * Runs a three-step sign-up form and then registers the user with the server, Firebase Auth and
 * the Realtime Database. Step 0 takes a name and a 10-digit mobile number, step 1 a password and
 * its confirmation, and step 2 the et_RCode value before submitting. The submit sends those
 * fields, the device IMEI values and a GCM token through Appcontroller's API. On a "true" flag it
 * signs in to Firebase, writes a user record and reads it back once, caches the login data, calls
 * the add-user endpoint and shows a completion dialog that opens ActivityMain. onResume refreshes
 * the GCM token and the IMEI fields each time, so they are ready when the last step reads them.
 */
package com.calvator.macchine.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.calvator.macchine.Appcontroller;
import com.calvator.macchine.CommonClass.AppConstants;
import com.calvator.macchine.CommonClass.Preference;
import com.calvator.macchine.CommonClass.Util;
import com.calvator.macchine.Model.AddUserResponse;
import com.calvator.macchine.Model.RegisterResponse;
import com.calvator.macchine.R;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityRegister extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code handed to the Play services error dialog shown by ValidatePlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * ll_1, ll_2 and ll_3 are the three step panels. onClick hides the current one and shows the
     * next as registerStep advances.
     */
    private LinearLayout ll_MainLayout, ll_1, ll_2, ll_3;
    private EditText et_Name, et_Mno, et_RCode, et_PassW, et_CPassW;
    private TextView tv_Register, tv_title, tv_Signin;
    private LinearLayout ll_Register;

    //Register Data
    private FirebaseAuth firebaseAuth;
    /**
     * Name, RCode and CPassW start as a single space and the others start empty. onClick
     * overwrites all five from the EditTexts before any check, so these initial values never reach
     * validation or the server.
     */
    private String Name = " ";
    private String RCode = " ";
    private String MNo = "";
    private String PassW = "";
    private String CPassW = " ";
    /**
     * The IMEI fields stay empty when they cannot be read, and AttemptRegister then sends empty
     * strings for them.
     */
    private String Imei1 = "";
    private String Imei2 = "";
    /**
     * Filled from the Preference cache or by RegisterProcessInBackground on a worker thread, and
     * read by AttemptRegister at submit time.
     */
    private String GcmId = "";
    private GoogleCloudMessaging googleCloudMessaging;
    /**
     * Null until getImeiNumberMethod runs. That method assigns it in both branches of its first
     * try, so the unboxing at its end never sees null.
     */
    private Boolean IsImeiPermission;

    /**
     * Reports the id just stored by saveUserToFirebase, which calls Preference.setUID before this
     * so getUID returns the new id. Only a non-"true" flag, an HTTP error or a network failure
     * produces a toast, and no progress dialog is involved.
     */
    private void AttemptAddUser() {
        Call<AddUserResponse> call = Appcontroller.getInstance().getApi().getDataAddUser(Preference.getUID());
        call.enqueue(new Callback<AddUserResponse>() {
            @Override
            public void onResponse(Call<AddUserResponse> call, Response<AddUserResponse> response) {
                if (response.isSuccessful()) {
                    if (!response.body().getFlag().equals("true")) {
                        Util.ShowToastMessage(response.body().getMessage());

                    }
                } else {
                    Util.ShowToastMessage(response.message());
                }
            }

            @Override
            public void onFailure(Call<AddUserResponse> call, Throwable t) {
                Util.ShowToastMessage(t.getMessage());
            }
        });
    }


    /**
     * Shows the progress dialog first, so every branch that stops on a validation error must
     * dismiss it. All fields are re-read on every tap, so values typed into hidden panels at
     * earlier steps are still current at submit.
     */
    @Override
    public void onClick(View v) {
        if (v == tv_Register) {
            Util.pdialog(ActivityRegister.this);
            // Mobile number, code and name are trimmed, but passwords are not, so surrounding
            // spaces count and must match exactly.
            MNo = et_Mno.getText().toString().trim();
            RCode = et_RCode.getText().toString().trim();
            Name = et_Name.getText().toString().trim();
            PassW = et_PassW.getText().toString();
            CPassW = et_CPassW.getText().toString();

            if (registerStep == 0) {
                if (Name.isEmpty()) {
                    Util.ShowToastMessage(getString(R.string.enter_uname));
                    Util.pdialog_dismiss();
                    et_Name.requestFocus();
                } else if (MNo.isEmpty()) {
                    Util.ShowToastMessage(getString(R.string.enter_mno));
                    Util.pdialog_dismiss();
                    et_Mno.requestFocus();
                } else if (MNo.length() != 10) {
                    Util.ShowToastMessage(getString(R.string.enter_mno10));
                    Util.pdialog_dismiss();
                    et_Mno.requestFocus();
                } else {
                    // The panel switch below happens at once, while the dialog closes 1000 ms
                    // later.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    Util.pdialog_dismiss();
                                }
                            },
                            1000);
                    ll_1.setVisibility(View.GONE);
                    ll_2.setVisibility(View.VISIBLE);
                    registerStep = 1;
                }

            } else if (registerStep == 1) {
                if (PassW.isEmpty()) {
                    Util.ShowToastMessage(getString(R.string.enter_passw));
                    Util.pdialog_dismiss();
                    et_PassW.requestFocus();
                } else if (CPassW.isEmpty()) {
                    Util.ShowToastMessage(getString(R.string.enter_cpassw));
                    Util.pdialog_dismiss();
                    et_CPassW.requestFocus();
                } else if (!PassW.equals(CPassW)) {
                    Util.ShowToastMessage(getString(R.string.pass_match));
                    Util.pdialog_dismiss();
                    et_CPassW.requestFocus();
                } else {
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    Util.pdialog_dismiss();
                                }
                            },
                            1000);
                    ll_2.setVisibility(View.GONE);
                    ll_3.setVisibility(View.VISIBLE);
                    registerStep = 2;
                }

            } else if (registerStep == 2) {
                if (RCode.isEmpty()) {
                    Util.ShowToastMessage(getString(R.string.enter_rcode));
                    Util.pdialog_dismiss();
                    et_RCode.requestFocus();
                } else {
                    // Without connectivity only the dialog is dismissed and registerStep stays 2,
                    // so the next tap retries the submit.
                    Util.KeyBoardHide(tv_Register, ActivityRegister.this);
                    if (Util.isInterNetAvailable(ActivityRegister.this, true))
                        AttemptRegister();
                    else
                        Util.pdialog_dismiss();
                }
            }
        }

    }

    /**
     * Sends every collected field in one call. The dialog is dismissed on each outcome before
     * anything else happens. Only a "true" flag continues to RegisterAuthentication, which
     * receives the whole response; any other flag shows the server's message.
     */
    private void AttemptRegister() {
        Util.pdialog(ActivityRegister.this);
        Call<RegisterResponse> call = Appcontroller.getInstance().getApi().getDataRrgister(Name, RCode, MNo, PassW, Imei1, Imei2, GcmId);
        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                // Logs the HTTP status at error level for every reply, successful or not.
                Log.e("response", "code: " + response.code());
                if (response.isSuccessful()) {
                    Util.pdialog_dismiss();
                    if (response.body().getFlag().equals("true")) {
                        RegisterAuthentication(response);

                    } else {
                        Util.ShowToastMessage(response.body().getMessage());

                    }
                } else {
                    Util.pdialog_dismiss();
                    Util.ShowToastMessage(response.message());
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Util.pdialog_dismiss();
                Util.ShowToastMessage(t.getMessage());
            }
        });
    }

    //Firebase sign-in after registration
    private void RegisterAuthentication(final Response<RegisterResponse> response) {
        // Signs out any existing session first so the sign-in that follows belongs to the new
        // account. The getApplicationgmail value from the reply is passed as both email and
        // password. Exceptions thrown here or inside the callback are only printed, which leaves
        // the user on step 3 with no message.
        try {
            firebaseAuth.signOut();
            firebaseAuth.signInWithEmailAndPassword(response.body().getApplicationgmail(), response.body().getApplicationgmail())
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (!task.isSuccessful()) {
                                Util.ShowToastMessage("" + task.getException());
                            } else {
                                try {
                                    // The server's unique_id from getData() becomes the database
                                    // key and, later, the stored UID.
                                    saveUserToFirebase(response, response.body().getData().getUnique_id());
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request code 100 must match the case handled in onRequestPermissionsResult.
     */
    public void marshmallowPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // A grant re-runs getImeiNumberMethod so the IDs are read right away. A denial
                // closes this screen, so registration cannot continue without phone-state access.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    IsImeiPermission = true;
                    getImeiNumberMethod();

                } else {
                    try {
                        IsImeiPermission = false;
                        finish();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Step of the form: 0 is name and mobile, 1 is passwords, and 2 is the code and submit. It
     * only moves forward, and a new instance starts at 0.
     */
    int registerStep = 0;

    // check for GCM TOKEN
    public void getGcmId() {
        // Uses the cached token when there is one. It registers in the background only when Play
        // services check out and the cache is empty. Otherwise GcmId keeps its current value,
        // which is empty on first use.
        if (ValidatePlayServices()) {
            googleCloudMessaging = GoogleCloudMessaging.getInstance(this);
            GcmId = Preference.getGCMID();
            if (GcmId.isEmpty()) {
                RegisterProcessInBackground();
            }

        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from the permission and Play services
        // dialogs. The IMEI read may itself start a permission request.
        getGcmId();
        getImeiNumberMethod();
        super.onResume();
    }

    //Register with GCM and cache the token
    private void
    RegisterProcessInBackground() {
        // The register call blocks, so it runs in doInBackground. The result is written straight
        // into GcmId from the worker thread and cached only when it is non-empty and not the
        // literal "null". The returned error text is ignored by onPostExecute, so after a failure
        // the cache stays empty and the next resume tries again.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String errorMessage = null;
                try {
                    if (googleCloudMessaging == null) {
                        googleCloudMessaging = GoogleCloudMessaging.getInstance(ActivityRegister.this);
                    }
                    GcmId = googleCloudMessaging.register(Util.GOOGLE_SENDER_ID);
                    if (!GcmId.isEmpty()) {
                        if (!GcmId.equals("null")) {
                            Preference.setGCMID(GcmId);
                        }

                    }
                } catch (IOException ioException) {
                    errorMessage = "Error :" + ioException.getMessage();
                }
                return errorMessage;
            }

            @Override
            protected void onPostExecute(String errorMessage) {
            }
        };
        task.execute(null, null, null);
    }

    //Google Service Validation
    private boolean ValidatePlayServices() {

        // Any result other than SUCCESS returns false. Errors the user can resolve also show the
        // platform's error dialog.
        int playServicesResponseCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ActivityRegister.this);
        if (playServicesResponseCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(playServicesResponseCode)) {
                GooglePlayServicesUtil.getErrorDialog(playServicesResponseCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }


    //Find View for Register Page
    private void findView() {
        // Obtained here because onCreate calls findView before any click, so
        // RegisterAuthentication can rely on it.
        firebaseAuth = FirebaseAuth.getInstance();
        ll_MainLayout = findViewById(R.id.ll_MainLayout);
        ll_1 = findViewById(R.id.ll_1);
        ll_2 = findViewById(R.id.ll_2);
        ll_3 = findViewById(R.id.ll_3);
        et_Name = findViewById(R.id.et_Name);
        et_Mno = findViewById(R.id.et_Mno);
        et_RCode = findViewById(R.id.et_RCode);
        et_PassW = findViewById(R.id.et_PassW);
        et_CPassW = findViewById(R.id.et_CPassW);
        tv_Register = findViewById(R.id.tv_Register);
        tv_title = findViewById(R.id.tv_title);
        // tv_Register is the only click source, and onClick checks v == tv_Register before doing
        // anything.
        tv_Register.setOnClickListener(this);
        Util.setFontStyles(ll_MainLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the ad view and findView look up their views.
        setContentView(R.layout.activity_register);
        Util.Showsmartbanner(findViewById(R.id.adView),ActivityRegister.this);
        findView();
    }

    //GET DEVICE IMEI NUmber
    @TargetApi(Build.VERSION_CODES.M)
    private void getImeiNumberMethod() {
        // First reads getDeviceId(), and a thrown exception marks the permission as missing. If
        // either ID is still empty, it reads per-slot IDs: slots 0 and 1 when getPhoneCount() is
        // 2, otherwise slot 0 only. The NoClassDefFoundError and NoSuchMethodError catches cover
        // platforms where those slot methods do not exist. The method ends by requesting
        // READ_PHONE_STATE when the flag is false.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            Imei1 = telephonyManager.getDeviceId();
            IsImeiPermission = true;
        } catch (Exception e) {
            try {
                e.printStackTrace();
                IsImeiPermission = false;
            } catch (Exception e1) {
                IsImeiPermission = false;
                e1.printStackTrace();
            }
        }
        try {
            try {
                // On a single-SIM device Imei2 stays empty, so this block runs on every call.
                if (Imei1.isEmpty() || Imei2.isEmpty()) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
                        Log.e("Mobile", "Single or Dula Sim " + telephonyManager.getPhoneCount());
                        try {
                            // Dual-SIM devices report one IMEI per slot
                            if (telephonyManager.getPhoneCount() == 2) {
                                // The slot-0 value replaces the one read by the no-argument call
                                // above.
                                Imei1 = telephonyManager.getDeviceId(0);
                                Imei2 = telephonyManager.getDeviceId(1);
                            } else {
                                Imei1 = telephonyManager.getDeviceId(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (NoClassDefFoundError e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodError e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                IsImeiPermission = false;
                e.printStackTrace();
            }
        } catch (Exception e) {
            IsImeiPermission = false;
            e.printStackTrace();
        }

        // A successful first read sets the flag to true, so no request is made in that case.
        if (!IsImeiPermission) {
            marshmallowPermission();
        }
    }


    /**
     * The dialog cannot be cancelled, so the button is the only way out. It opens ActivityMain
     * with CLEAR_TOP, finishes the static ActivityLogin instance if one is set, then finishes this
     * screen, so Back returns to neither.
     */
    public void TaskCompletedDialog(final Activity activity, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.task_complete_dialog);
        TextView text = dialog.findViewById(R.id.text_dialog);
        text.setText(message);

        Button btn_dialog = dialog.findViewById(R.id.btn_dialog);
        btn_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isFromNotification", "");
                startActivity(intent);
                if (ActivityLogin.activityLogin != null) {
                    ActivityLogin.activityLogin.finish();
                }

                finish();
            }
        });
        dialog.show();
    }

    /**
     * Writes a pushed child under user/<id> holding the id and both IMEI fields, then reads that
     * path once; the rest of the sign-up runs in the callback of that read. If the read is
     * cancelled, onCancelled does nothing and no dialog appears.
     */
    void saveUserToFirebase(final Response<RegisterResponse> response, final String userId) {
        // The legacy Firebase client needs the application context set before use.
        Firebase.setAndroidContext(Appcontroller.getApp());
        String path = "user/" + userId;
        DatabaseReference referenceUser = FirebaseDatabase.getInstance().getReference(path);
        HashMap<String, Object> usersMap = new HashMap<>();
        usersMap.put("unique_id", userId);
        usersMap.put("mob_imei", Imei1);
        usersMap.put("mob_imei2", Imei2);

        // push() makes a new unique child on each call, so repeated registrations with the same id
        // add entries rather than replace one.
        referenceUser.push().setValue(usersMap);
        referenceUser.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // setUID must come before AttemptAddUser, because that call reads the id from
                // Preference.
                Preference.setUID(userId);
                AttemptAddUser();
                try {
                    Gson gson = new Gson();
                    // Gson leaves out null fields by default, so the has() checks below skip
                    // block_status or max_click when the reply's value is null.
                    String json = gson.toJson(response.body());
                    JSONObject obj = new JSONObject(json);
                    Preference.setDataLogin(obj.toString());
                    if (obj.has(AppConstants.block_status)) {
                        Util.blockUser = response.body().getBlock_status();
                    }
                    if (obj.has(AppConstants.max_click)) {
                        // A non-numeric max_click throws here and is logged. The GCM id and the
                        // dialog below still run because they sit after the try.
                        Preference.setMaxAdClick(Integer.valueOf(response.body().getMax_click()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("-----exception", e.toString());
                }
                Preference.setGCMID(response.body().getGcm_id());
                TaskCompletedDialog(ActivityRegister.this, response.body().getMessage());
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });
    }

}
