/*
 * Static helpers for the screens: a single progress dialog kept in a static field, toasts through
 * the application context, a connectivity check, a one-shot Firebase read of app_list, ad calls
 * passed to AdNetwork, keyboard hiding and a recursive font change over a view tree.
 */
package com.calvator.macchine.CommonClass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.calvator.macchine.Appcontroller;
import com.calvator.macchine.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import ads.AdNetwork;

public class Util {

    public static final String GOOGLE_SENDER_ID = "macchine-sender";
    public static String blockUser = "";
    /**
     * Holds whatever was stored at app_list once the read in getFireBaseDataList has delivered;
     * null before that, and left unchanged if the read is cancelled.
     */
    public static Object fireBaseDataList;
    private static ProgressDialog progressDialog;

    public static void pdialog(Activity activity) {
        // A new dialog is made only when none is showing, so repeated calls leave one dialog on
        // screen.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.please_wait));
            progressDialog.show();
        }
    }

    public static void pdialog_dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void ShowToastMessage(String message) {
        // Uses the application context, so no activity is needed, but Appcontroller must have been
        // created.
        Toast.makeText(Appcontroller.getApp(), message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isInterNetAvailable(Context context, boolean showMessage) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network (null info) and a network that is not connected both count as
        // unavailable; only then, and only with showMessage, is the no_internet toast shown.
        boolean available = networkInfo != null && networkInfo.isConnected();
        if (!available && showMessage) {
            ShowToastMessage(context.getString(R.string.no_internet));
        }
        return available;
    }

    public static void getFireBaseDataList() {
        FirebaseDatabase.getInstance().getReference("app_list").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                fireBaseDataList = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public static void prepareNativeAd(Context context) {
        AdNetwork.loadFullScreen();
    }

    public static void SpecificFullScreenCall() {
        AdNetwork.showFullScreen();
    }

    /**
     * The view must be a ViewGroup or the cast throws ClassCastException; the banner is added as
     * its last child.
     */
    public static void Showsmartbanner(View view, Activity activity) {
        ((ViewGroup) view).addView(AdNetwork.banner(activity));
    }

    public static void KeyBoardHide(View view, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Depth-first walk: every TextView, including subclasses such as Button and EditText, gets
     * sans-serif-medium; other leaf views are left as they are.
     */
    public static void setFontStyles(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFontStyles(group.getChildAt(i));
            }
        }
    }
}
