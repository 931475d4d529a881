package com.ixtavio.overseas.ad.strategy.interapi.data

/**
 * 安全扫描策略配置
 */
data class SafeScannerData(val whitelistPackage: List<String>?, val whitelistChannel: List<String>?)
