/*
 * A named number that a live-tuning tool may adjust: it belongs to a group, carries a description
 * and a unit tag, and declares the range and step in which it may be tuned. Callers read the
 * current value as Float or Int and write it with setValue. Built either directly,
 * ScalarData(...).min().max().step().build(), or through ScalarData.Builder with the same chain.
 */
package com.garberex.olivelink

class ScalarData(
    val group: String,
    val name: String,
    defaultValue: Number,
    val description: String,
    val unit: String
) {
    private var mValue: Number = defaultValue
    private var mMin: Number? = null
    private var mMax: Number? = null
    private var mStep: Number? = null

    fun min(min: Number): ScalarData {
        mMin = min
        return this
    }

    fun max(max: Number): ScalarData {
        mMax = max
        return this
    }

    fun step(step: Number): ScalarData {
        mStep = step
        return this
    }

    fun build(): ScalarData = this

    fun setValue(value: Number) {
        mValue = value
    }

    fun floatValue(): Float = mValue.toFloat()

    fun intValue(): Int = mValue.toInt()

    fun toFloat(): Float = floatValue()

    fun toInt(): Int = intValue()

    class Builder(group: String, name: String, defaultValue: Number, description: String, unit: String) {
        private val mData = ScalarData(group, name, defaultValue, description, unit)

        fun min(min: Number): Builder {
            mData.min(min)
            return this
        }

        fun max(max: Number): Builder {
            mData.max(max)
            return this
        }

        fun step(step: Number): Builder {
            mData.step(step)
            return this
        }

        fun build(): ScalarData = mData
    }
}
