package com.ixtavio.overseas.ad.biz.mix.api

/**
 * Granularity at which two times count as the same period.
 */
enum class TimePeriod {
    YEAR, MONTH, DAY, HOUR
}
