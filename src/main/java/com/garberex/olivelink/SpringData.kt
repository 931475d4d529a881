/*
 * A named spring (bounce, response and start velocity) that a live-tuning tool may adjust, in a
 * group with a description and a unit tag. Built either directly,
 * SpringData(...).bounce().response().velocity().build(), or through SpringData.Builder.
 */
package com.garberex.olivelink

class SpringData(
    val group: String,
    val name: String,
    val description: String,
    val unit: String
) {
    var bounce: Float = 0f
        private set
    var response: Float = 0f
        private set
    var velocity: Float = 0f
        private set

    fun bounce(bounce: Float): SpringData {
        this.bounce = bounce
        return this
    }

    fun response(response: Float): SpringData {
        this.response = response
        return this
    }

    fun velocity(velocity: Float): SpringData {
        this.velocity = velocity
        return this
    }

    fun build(): SpringData = this

    class Builder(group: String, name: String, description: String, unit: String) {
        private val mData = SpringData(group, name, description, unit)

        fun bounce(bounce: Float): Builder {
            mData.bounce(bounce)
            return this
        }

        fun response(response: Float): Builder {
            mData.response(response)
            return this
        }

        fun velocity(velocity: Float): Builder {
            mData.velocity(velocity)
            return this
        }

        fun build(): SpringData = mData
    }
}
