package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.usercentrics.sdk.UsercentricsConsentUserResponse

/**
 * 用户同意响应回调，在显示第一层弹窗后由用户操作触发
 * @param business UsercentricsCmpBusiness CMP业务实例
 * @param callback ICmpFinishedCallback? CMP完成回调接口
 */
internal class ConsentResponseCallback(
    private val business: UsercentricsCmpBusiness,
    private val callback: ICmpFinishedCallback?
) : (UsercentricsConsentUserResponse) -> Unit {

    /**
     * 执行用户同意响应回调，将响应结果传递到 [handlerUserResponse]
     * @param response UsercentricsConsentUserResponse 用户的同意响应
     */
    override fun invoke(response: UsercentricsConsentUserResponse) {
        // The callback given at construction is forwarded, so the user's choice completes the
        // original request.
        business.handlerUserResponse(response, callback)
    }
}
