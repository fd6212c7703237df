/*
 * Retrofit description of three form-encoded POST calls: splash and add_user send just a uid, and
 * register sends the sign-up form with two IMEIs and a GCM id. Paths are relative to the base URL
 * that Appcontroller builds with, and each @Field name is sent as the form key.
 */
package com.calvator.macchine;

import com.calvator.macchine.Model.AddUserResponse;
import com.calvator.macchine.Model.RegisterResponse;
import com.calvator.macchine.Model.SplashResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("splash")
    Call<SplashResponse> getsplashresponce(@Field("uid") String uid);

    @FormUrlEncoded
    @POST("add_user")
    Call<AddUserResponse> getDataAddUser(@Field("uid") String uid);

    @FormUrlEncoded
    @POST("register")
    Call<RegisterResponse> getDataRrgister(@Field("name") String name, @Field("rcode") String rcode,
                                           @Field("mno") String mno, @Field("passw") String passw,
                                           @Field("imei1") String imei1, @Field("imei2") String imei2,
                                           @Field("gcm_id") String gcmId);
}
