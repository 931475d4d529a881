/*
 * Lists the strategy types together with their proto2 wire numbers, and an adapter that maps
 * numbers read from input back to these constants.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * 策略类型枚举值
 */
enum class StrategyType(
    override val value: Int
) : WireEnum {
    PERCENT(1),

    ADSERVERFRIST(2);

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<StrategyType> = object : EnumAdapter<StrategyType>(
            StrategyType::class, 
            Syntax.PROTO_2, 
            null
        ) {
            override fun fromValue(value: Int): StrategyType? = StrategyType.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): StrategyType? = when (value) {
            1 -> PERCENT
            2 -> ADSERVERFRIST
            else -> null
        }
    }
}
