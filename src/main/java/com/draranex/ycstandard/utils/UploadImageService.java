/*
 * Retrofit API that posts a string body to the upload path, with the Content-Type header supplied
 * by the caller on each call.
 */
package com.draranex.ycstandard.utils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.ext.StandardResponse;
import retrofit2.ext.bean.StdResponse;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UploadImageService {
    @StandardResponse
    @POST("/upload")
    Call<StdResponse<Map<String, Object>>> uploadImage(@Header("Content-Type") String contentType, @Body String content);
}
