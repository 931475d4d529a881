/*
 * Immutable settings built by Builder, which defaults to the release environment with id
 * collection on. isTablet and isLoganInit have no setter, so they stay false.
 */
package com.ixtavio.acs.st

/**
 * Settings of [STManager.init]; made by [Builder].
 */
class InitParams private constructor(builder: Builder) {
    val isTablet: Boolean = builder.isTablet
    val env: Env = builder.env
    val enableIdCollection: Boolean = builder.enableIdCollection
    val isLoganInit: Boolean = builder.isLoganInit

    class Builder {
        internal var isTablet = false
        internal var env = Env.RELEASE
        internal var enableIdCollection = true
        internal var isLoganInit = false

        fun setEnv(env: Env) = apply { this.env = env }
        fun enableIdCollection(enable: Boolean) = apply { enableIdCollection = enable }
        fun build() = InitParams(this)
    }
}
