package com.ixtavio.overseas.ad.cmn.base.data

/**
 * Package name and version of the host app, filled by AppManager.init.
 */
class PkgInfoData {
    var pkgName: String? = null
    var verCode: Int = 0
    var verName: String? = null

    override fun toString(): String = "PkgInfoData(pkgName=$pkgName, verCode=$verCode, verName=$verName)"
}
