/*
 * Declares the Retrofit endpoints for OTP login, guest access, profile read and update, premium
 * status and puzzle data. Each method returns a Call meant to be handed to ApiManager.apiCall.
 * Paths are relative to the base URL of the Retrofit instance that creates this interface.
 */
package com.garvovo.kidsallinone.english.network;

import com.google.gson.JsonObject;
import com.garvovo.kidsallinone.english.model.BaseModel;
import com.garvovo.kidsallinone.english.model.PuzzleModel;
import com.garvovo.kidsallinone.english.model.UserModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    @POST("auth/send-otp")
    Call<BaseModel> sendOtp(@Body JsonObject body);

    @POST("auth/verify-otp")
    Call<UserModel> verifyOtp(@Body JsonObject body);

    @POST("auth/")
    Call<BaseModel> withoutLogin(@Body JsonObject body);

    /**
     * The token is sent in the authorization header exactly as passed; no scheme prefix is added
     * here.
     */
    @GET("profile")
    Call<UserModel> getProfileDetails(
            @Header("authorization") String authorization,
            @Query("app_name") String app_name

    );


    /**
     * Takes the URL at call time instead of a fixed path. A full URL overrides the base URL, and a
     * relative one is resolved against it.
     */
    @GET
    Call<PuzzleModel> getPuzzleDetails(
            @Url String url
    );

    /**
     * Sent as multipart form data. The unnamed part carries its own name and filename inside
     * MultipartBody.Part, while the text parts use the names given in their annotations.
     */
    @Multipart
    @PUT("profile")
    Call<UserModel> updateProfile(
            @Header("authorization") String authorization,
            @Part MultipartBody.Part body,
            @Part("mobile") RequestBody mobile,
            @Part("name") RequestBody name,
            @Part("city") RequestBody city,
            @Part("country") RequestBody country,
            @Part("email") RequestBody email,
            @Part("app_name") RequestBody app_name
    );

    @PUT("premium")
    Call<UserModel> updatePremiumStatus(
            @Header("authorization") String authorization,
            @Body JsonObject jsonObject
    );

}
