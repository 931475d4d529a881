/*
 * Builds bounded ScalarData entries in the shared GROUP: integer entries span 0 to 1000 in steps
 * of 1, and float entries span 0 to 5 in steps of 0.001, each finished by build().
 */
package com.garberex.appcompat.animation.nonlinearmotion.param.olivelink

import com.garberex.olivelink.ScalarData

/**
 * 分级配置变量管理。
 */
internal fun scalarInt(name: String, initial: Int, unit: String): ScalarData {
    // The same name string fills both the second and fourth constructor arguments.
    return ScalarData(
        OliveLinkLevelConfigConstants.GROUP,
        name,
        initial,
        name,
        unit
    ).min(0).max(OliveLinkLevelConfigConstants.SCALAR_INT_MAX)
        .step(OliveLinkLevelConfigConstants.SCALAR_INT_STEP)
        .build()
}

internal fun scalarFloat(name: String, initial: Float, unit: String): ScalarData {
    return ScalarData(
        OliveLinkLevelConfigConstants.GROUP,
        name,
        initial,
        name,
        unit
    ).min(0f).max(OliveLinkLevelConfigConstants.SCALAR_FLOAT_MAX)
        .step(OliveLinkLevelConfigConstants.SCALAR_FLOAT_STEP).build()
}
