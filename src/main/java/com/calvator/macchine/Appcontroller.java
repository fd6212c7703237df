/*
 * Application that stores itself in a static field for access without a Context, and lazily builds
 * a single Retrofit ApiInterface whose callbacks run on the main thread.
 */
package com.calvator.macchine;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Appcontroller extends Application {

    // The API server's address: the "base_url" setting, this machine by default
    public static final String BASE_URL_SETTING = "base_url";
    /**
     * Set in onCreate; until then getInstance and getApp return null.
     */
    private static Appcontroller instance;
    private ApiInterface api;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Appcontroller getInstance() {
        return instance;
    }

    public static Context getApp() {
        return instance;
    }

    public ApiInterface getApi() {
        // Built on the first call only, so the base_url system property is read once per
        // Application instance and later changes to it are ignored.
        if (api == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            api = new Retrofit.Builder()
                    .baseUrl(System.getProperty(BASE_URL_SETTING, "http://localhost:8080/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build()
                    .create(ApiInterface.class);
        }
        return api;
    }
}
