package com.heytap.common

/**
 * Log levels in rising order; a logger set to a level drops every line below it.
 */
enum class LogLevel {
    LEVEL_VERBOSE,
    LEVEL_DEBUG,
    LEVEL_INFO,
    LEVEL_WARNING,
    LEVEL_ERROR,
    LEVEL_NONE
}
