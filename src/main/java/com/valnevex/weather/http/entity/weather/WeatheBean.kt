package com.valnevex.weather.http.entity.weather

/**
 * A temperature and its text; the weather call answers with one.
 */
data class WeatheBean(val temp: Int, val text: String)
