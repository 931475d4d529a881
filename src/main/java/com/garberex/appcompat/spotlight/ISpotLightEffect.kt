/*
 * Declares the lighting parameters a spotlight effect accepts, such as resolution, light color,
 * position, height, falloff and shading strengths. Each setter returns the effect so that calls
 * can be chained.
 */
package com.garberex.appcompat.spotlight

interface ISpotLightEffect {
    fun setResolution(width: Float, height: Float): ISpotLightEffect
    fun setLightColor(r: Float, g: Float, b: Float): ISpotLightEffect
    fun setLightPosition(x: Float, y: Float): ISpotLightEffect
    fun setSpecularStrength(specularStrength: Float): ISpotLightEffect
    fun setShininess(shininess: Float): ISpotLightEffect
    fun setAmbientStrength(ambientStrength: Float): ISpotLightEffect
    fun setDiffuseStrength(diffuseStrength: Float): ISpotLightEffect
    fun setLightRadius(lightRadius: Float): ISpotLightEffect
    fun setLightIntensity(lightIntensity: Float): ISpotLightEffect
    /**
     * The falloff type is passed as a Float rather than an enum, so its meaning depends on the
     * implementation.
     */
    fun setFalloffType(falloffType: Float): ISpotLightEffect
    fun setFalloffExponent(falloffExponent: Float): ISpotLightEffect
    fun setIntensity(intensity: Float): ISpotLightEffect
    fun setLightHeight(lightHeight: Float): ISpotLightEffect
    fun setEnableHDR(enable: Boolean): ISpotLightEffect
}
