package com.valnevex.weather.http.base

import com.valnevex.weather.http.entity.normal.ActivationBean
import com.valnevex.weather.http.entity.weather.WeatheBean
import com.valnevex.weather.http.entity.weather.city.CityBean
import com.valnevex.weather.http.entity.weather.city.CityTopBean

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

//定义接口，和服务端商定的接口
interface CallService {
    /**
     * 获取天气信息
     * @param req 期望目标地
     */
    @GET("api/app/v1/hf/weather/")
    fun getWeatherInfo(
        @Query("req_dest") req: String,
        @Query("location") location: String
    ): Call<BaseBean<WeatheBean>>


    /**
     * 定位
     */
    @GET("api/app/v1/hf/locate/")
    fun getWeatherLocation(
    ): Call<BaseBean<CityBean>>


    /**
     * 获取常用城市
     * @param total 数量
     */
    @GET("api/app/v1/hf/top/")
    fun getTopCity(@Query("number") total: Int): Call<BaseBean<CityTopBean>>

    /**
     * 激活接口
     */
    @POST("api/qd/v1/purestatistics/")
    fun postAppActivation(
        @Body param: ActivationBean
    ): Call<BaseBean<Any?>>
}
