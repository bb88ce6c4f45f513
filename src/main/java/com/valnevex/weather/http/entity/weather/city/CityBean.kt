package com.valnevex.weather.http.entity.weather.city

/**
 * A city's id and name, such as 101020100 and Shanghai.
 */
data class CityBean(val id: String, val name: String)
