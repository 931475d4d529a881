package com.heytap.okhttp.extension.speed

import com.heytap.common.iinterface.SpeedListener
import java.util.concurrent.TimeUnit

/**
 * Speed dispatcher
 *
 */
class SpeedDispatcher(internal val speedManager: SpeedManager) {
    /**
     * Every limit and listener call in this class goes through this one detector.
     */
    val speedDetector: SpeedDetector
    // 是否启用限速
    private var enableSpeedLimit: Boolean = false

    init {
        speedDetector = SpeedDetector(null, 1, speedManager)
    }

    /**
     * Set download bandwidth percentage
     *
     * @param percentage percentage
     *
     * @should be between 0~1
     */
    fun setDownSpeedLimit(percentage: Double) {
        // The valid range is (0, 1]: 0 is rejected and 1 is accepted.
        if (percentage <= 0 || percentage > 1) {
            throw IllegalArgumentException("Percentage must be between 0~1")
        }
        speedManager.setDownLimit(percentage)
        // Percentage and absolute cap are alternatives. This clears the absolute down speed, while
        // setDownSpeedUpperBound resets the percentage to 1.0.
        speedManager.setDownSpeed(0)
        speedDetector.updateFullDownSpeed()
    }

    /**
     * Set upload bandwidth percentage
     *
     * @param percentage percentage
     *
     * @should be between 0~1
     */
    fun setUpSpeedLimit(percentage: Double) {
        if (percentage <= 0 || percentage > 1) {
            throw IllegalArgumentException("Percentage must be between 0~1")
        }
        speedManager.setUpLimit(percentage)
        // Same pairing as the download side: this clears the absolute up speed, and
        // setUpSpeedUpperBound resets the percentage to 1.0.
        speedManager.setUpSpeed(0)
        speedDetector.updateFullUpSpeed()
    }

    /**
     * 设置是否启用限速
     *
     */
    fun enableSpeedLimit(enableSpeedLimit: Boolean) {
        // Only stored here; the getter is this class's only reader.
        this.enableSpeedLimit = enableSpeedLimit
    }

    /**
     * 获取是否启用限速
     *
     */
    fun enableSpeedLimit(): Boolean {
        return enableSpeedLimit
    }

    /**
     * Set download bandwidth percentage
     *
     * @param percentage percentage
     *
     * @should be between 0~1
     */
    fun setDownSpeedLimit(percentage: Double, timeoutMills: Long) {
        if (percentage <= 0 || percentage > 1) {
            throw IllegalArgumentException("Percentage must be between 0~1")
        }
        speedManager.setDownLimit(percentage)
        speedManager.setDownSpeed(0)
        // Same as the one-argument form, but the timeout is passed on to the detector.
        speedDetector.updateFullDownSpeed(timeoutMills)
    }

    /**
     * Set upload bandwidth percentage
     *
     * @param percentage percentage
     *
     * @should be between 0~1
     */
    fun setUpSpeedLimit(percentage: Double, timeoutMills: Long) {
        if (percentage <= 0 || percentage > 1) {
            throw IllegalArgumentException("Percentage must be between 0~1")
        }
        speedManager.setUpLimit(percentage)
        speedManager.setUpSpeed(0)
        speedDetector.updateFullUpSpeed(timeoutMills)
    }

    /**
     * Set the sample rate of the network rate detection
     *
     * @param sample    sample frequency
     * @param timeUnit  unit of time
     */
    fun registerSpeedListener(listener: SpeedListener, sample: Int, timeUnit: TimeUnit): Boolean {
        if (sample <= 0) {
            throw IllegalArgumentException("sample ratio must larger than 0")
        }
        // For example, 2 SECONDS gives 2000 ms. convert truncates, so 500 MICROSECONDS gives 0 ms
        // even though sample passed the check above.
        val interval = TimeUnit.MILLISECONDS.convert(sample.toLong(), timeUnit)
        return speedDetector.registerSpeedListener(listener, interval)
    }

    /**
     * lower bound of download speed
     */
    fun setDownSpeedLowerBound(bytes: Long) {
        // The lower bound must be positive, while the upper bound below also accepts 0.
        if (bytes <= 0) {
            throw IllegalArgumentException("speed must be lager than 0")
        }
        speedManager.minDownSpeed = bytes
    }

    /**
     * upper bound of download speed
     */
    fun setDownSpeedUpperBound(bytes: Long) {
        // Zero is accepted here, unlike the lower bound.
        if (bytes < 0) {
            throw IllegalArgumentException("speed must be lager than 0")
        }
        speedManager.setDownSpeed(bytes)
        // Setting an absolute cap resets the percentage limit to full.
        speedManager.setDownLimit(1.0)
    }

    /**
     * lower bound of upload speed
     */
    fun setUpSpeedLowerBound(bytes: Long) {
        if (bytes <= 0) {
            throw IllegalArgumentException("speed must be lager than 0")
        }
        speedManager.setMinUpSpeed(bytes)
    }

    /**
     * upper bound of upload speed
     */
    fun setUpSpeedUpperBound(bytes: Long) {
        if (bytes < 0) {
            throw IllegalArgumentException("speed must be lager than 0")
        }
        speedManager.setUpSpeed(bytes)
        speedManager.setUpLimit(1.0)
    }

    /**
     * Unset the current listener
     */
    fun unregisterSpeedListener() {
        speedDetector.unregisterSpeedListener()
    }
}
