package com.ixtavio.acs.st

/**
 * The server environment of the statistics side.
 */
enum class Env {
    RELEASE,
    DEV
}
