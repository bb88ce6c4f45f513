package com.valnevex.weather.http.entity.weather.city

/**
 * The list of cities that the top-city call answers with.
 */
data class CityTopBean(val topCityList: List<CityBean>)
