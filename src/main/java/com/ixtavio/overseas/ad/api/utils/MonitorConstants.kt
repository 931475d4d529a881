package com.ixtavio.overseas.ad.api.utils

/**
 * The macros a tracking URL may carry: device macros, filled from the device, and event macros,
 * filled from the click or play event.
 */
object MonitorConstants {
    @JvmField
    val KEY_ARRAY_DEVICE = arrayOf(
        "\$c\$", "\$h\$", "\$m\$", "\$w\$", "\$av\$", "\$ca\$", "\$ct\$", "\$nt\$", "\$os\$", "\$ov\$",
        "\$rf\$", "\$rg\$", "\$ua\$", "\$lan\$", "\$pkg\$"
    )

    @JvmField
    val KEY_ARRAY_EVENT = arrayOf(
        "\$as\$", "\$ci\$", "\$cp\$", "\$cr\$", "\$dx\$", "\$dy\$", "\$jr\$", "\$ux\$", "\$uy\$", "\$progress\$",
        "__CONTENT__"
    )
}
