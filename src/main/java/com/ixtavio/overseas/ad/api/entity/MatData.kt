package com.ixtavio.overseas.ad.api.entity

/**
 * 物料数据
 */
data class MatData(
    val url:String,// 物料地址
    val md5:String,// 物料md5
    val size:Long,// 物料大小
    val id:Int, // 实际使用的素材id
    val spec:Int,// 使用素材的规格 只有单规格主文案对应当前使用的规格，多规格主文案对应信息流规格
)
