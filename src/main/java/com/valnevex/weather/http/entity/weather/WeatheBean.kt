package com.valnevex.weather.http.entity.weather

data class WeatheBean(val location: String, val temp: Int, val text: String)
