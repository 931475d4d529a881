/*
 * A two-state switch, ON or OFF, with no behaviour of its own.
 */
package com.ixtavio.overseas.ad.api;

public enum MaterialEffectSwitch {
    ON,
    OFF
}
