// Stand-in for the Usercentrics consent SDK: the TCF data of the current consent.
package com.usercentrics.sdk.services.tcf.interfaces

data class TCFData(val tcString: String)
