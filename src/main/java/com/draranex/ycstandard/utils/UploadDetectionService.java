/*
 * Retrofit API that posts a JSON string body with a status query parameter and returns the reply
 * as a plain map.
 */
package com.draranex.ycstandard.utils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UploadDetectionService {

    @Headers("Content-Type: application/json")
    @POST("/TDetection/saveDetectionItems")
    Call<Map<String, Object>> saveDetectionItems(@Query("status")int status, @Body String body);
}
