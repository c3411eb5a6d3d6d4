/*
 * Declares the Retrofit endpoints for class hours, teacher evaluations, student lists and daily
 * activities. RetroClient.getClient() builds the Retrofit instance that can create these. Each
 * method returns a Call that has not run yet, and Gson decodes its reply into the named model
 * type.
 */
package com.garvotec.edumobil.retrofit;

import com.garvotec.edumobil.model.ActivityAddModel;
import com.garvotec.edumobil.model.AddEvaluationRequest;
import com.garvotec.edumobil.model.DersApiModel;
import com.garvotec.edumobil.model.ParentDailyActivityDetail;
import com.garvotec.edumobil.model.StudentModel;
import com.garvotec.edumobil.model.TeacherDailyActivity;
import com.garvotec.edumobil.model.TeacherDailyActivityDetail;
import com.garvotec.edumobil.model.TeacherEvaluationModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths are relative to Constants.API_URL + "/"; the token is always the tokenid query value.
 */
public interface RetroInterface {

    /**
     * Takes only the token and returns the whole list of class hours.
     */
    @GET("classhour")
    Call<ArrayList<DersApiModel>> GetClassHour(@Query("tokenid") String token);

    /**
     * The class id goes in the sinifid query value, and the reply is the list of evaluations for
     * that class.
     */
    @GET("teacherevaluation")
    Call<ArrayList<TeacherEvaluationModel>> GetTeacherEvaluationList(@Query("tokenid") String token, @Query("sinifid") String sinifID);

    // Adds an evaluation, or updates it when the request carries a DegerlendirmeID.
    @POST("teacherevaluation")
    Call<Boolean> AddTeacherEvaluation(@Query("tokenid") String token, @Body AddEvaluationRequest request);

    /**
     * The id goes in a query value because the request has no body; the reply is decoded as a
     * Boolean.
     */
    @DELETE("teacherevaluation")
    Call<Boolean> DeleteTeacherEvaluation(@Query("tokenid") String token, @Query("degerlendirmeid") String degerlendirmeID);

    @GET("studentlist")
    Call<ArrayList<StudentModel>> GetStudents(@Query("tokenid") String token, @Query("sinifid") String sinifID);

    @GET("teacherdailyactivity")
    Call<ArrayList<TeacherDailyActivity>> getTeacherDailyActivities(@Query("tokenid") String token, @Query("sinifid") String sinifId);

    /**
     * The date is sent as the caller's text without any conversion.
     */
    @GET("parentdailyactivity")
    Call<ArrayList<ParentDailyActivityDetail>> getParentDailyActivity(@Query("tokenid") String token, @Query("tarih") String date);

    /**
     * All four values are query parameters, and the reply is a single detail object, not a list.
     */
    @GET("teacherdailyactivitydetail")
    Call<TeacherDailyActivityDetail> getTeacherDailyActivityDetail(@Query("tokenid") String token, @Query("sinifid") String sinifId,
                                                                   @Query("tarih") String tarih, @Query("etkinlikid") String etkinlikId);

    /**
     * The activity list is sent as a JSON body while the ids and date go in the query; the reply
     * is decoded into plain Gson values because no model type is named.
     */
    @POST("teacherdailyactivitydetail")
    Call<Object> addActivity(@Query("tokenid") String token, @Query("sinifid") String sinifId, @Query("tarih") String tarih,
                             @Query("etkinlikid") String etkinlikId, @Body List<ActivityAddModel> list);
}
