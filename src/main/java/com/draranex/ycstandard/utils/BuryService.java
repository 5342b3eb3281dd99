/*
 * Retrofit API whose two methods post the same BuryStruct body to the same buried-points path,
 * each reply typed as a StdResponse map and marked StandardResponse.
 */
package com.draranex.ycstandard.utils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.ext.StandardResponse;
import retrofit2.ext.bean.StdResponse;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BuryService {

    @StandardResponse
    @POST("/message/insertBuriedPointsInfo.json")
    Call<StdResponse<Map<String, Object>>> reportEvent(@Body BuryStruct content);

    @StandardResponse
    @POST("/message/insertBuriedPointsInfo.json")
    Call<StdResponse<Map<String, Object>>> reportMsgClicked(@Body BuryStruct content);
}
