/*
 * Connects the ad SDK's consent flow to the Usercentrics SDK through one shared instance.
 * initialize checks CMP support, ad SDK start and the settings id, then on a background coroutine
 * may wait, starts the SDK at most once through hasInit, and asks it for a ready status.
 * showFirstLayer and showSecondLayer2 check the Activity, make sure the SDK was started, wait for
 * readiness under a caller timeout and show a banner on the main thread. Outcomes reach callers
 * through handlerCallback, and consent answers flow through handlerUserResponse into TCF data and
 * saved vendor ids. hasInit, initSuccess, banner and scope are shared across these paths, and
 * destroy clears the banner and the scope's jobs.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.app.Activity
import android.content.Context
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.cmp.CmpInitErr
import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.cmp.ICmpInitCallback
import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsBanner
import com.usercentrics.sdk.UsercentricsConsentUserResponse
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.UsercentricsReadyStatus
import com.usercentrics.sdk.UsercentricsServiceConsent
import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

private const val TAG = "OVERSEAS_AD:CMPBusiness"

/**
 * cmp 管理类
 */
class UsercentricsCmpBusiness : CmpService {

    /**
     * 是否初始化已经成功
     */
    internal var initSuccess = false

    /**
     * 是否延迟初始化
     */
    internal var lazyInitNeeded = false
        /**
         * Written only inside this class, from the stored "first_init_cmp" flag read in
         * initialize.
         */
        private set

    companion object {
        /**
         * Created once on first access; lazy with a single initializer uses its default
         * synchronized mode, so concurrent first calls share one instance.
         */
        val instance: UsercentricsCmpBusiness by lazy(InstanceFactory)
    }

    /**
     * CMP 相关错误类
     */
    data class CmpErr(var errorCode: Int, var errorMsg: String)

    /**
     * 协程作用域，用于异步操作管理
     */
    private val scope by lazy { CoroutineScope(Dispatchers.Default) }

    /**
     * 启动状态标志，防止重复初始化
     * 使用 AtomicBoolean 确保线程安全性
     */
    private val hasInit = AtomicBoolean(false)

    /**
     * 标记是否已显示过横幅
     */
    private var bannerShown = false

    /**
     * Banner 对象
     */
    private var banner: UsercentricsBanner? = null

    /**
     * initSuccess turns true in isReady and showSecondLayer2 once the SDK reports ready, and false
     * when starting the SDK throws, so this can be false while hasInit is already true.
     */
    override fun isCmpInitCompleted(): Boolean{
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "isCmpInitCompleted called, returning $initSuccess")
        return initSuccess
    }

    /**
     * The checks run in a fixed order and each failure returns at once with its own CmpInitErr
     * code: support, then ad SDK start and app context, then settings id. Only after all pass does
     * work move to the shared scope, so destroy can cancel it.
     */
    override fun initialize(callback: ICmpInitCallback?) {
        AdLogUtils.d(
            TAG,
            "initialize: CmpManager.isSupportCmp()=" + CmpManager.isSupportCmp() + " is refreshInitialize ? =" + (callback != null)
        )

        // 检查CMP功能支持
        if (!CmpManager.isSupportCmp()) {
            AdLogUtils.w(TAG, "initialize: CMP not supported")
            callback?.onInitErr(CmpInitErr.ERR_NOT_SUPPORT_CMP.getValue(), "ERR_NOT_SUPPORT_CMP")
            return
        }

        // 检查应用上下文
        val appContext = ContextHelper.getAppContext()
        if (!AdInitCallbacks.getHasStartInit() || appContext == null) {
            AdLogUtils.w(
                TAG,
                "initialize: Ad SDK not initialized or appContext is null. hasStartInit=" + AdInitCallbacks.getHasStartInit() + ", appContext=" + appContext
            )
            callback?.onInitErr(CmpInitErr.ERR_AD_SDK_NOT_INIT.getValue(), "ERR_AD_SDK_NOT_INIT")
            return
        }

        // 获取并验证CMP初始化参数
        val settingsId = AppManager.getInstance().cmpInitOptions?.settingsId
        // With no options or no configured value the wait is 5000 ms, and it is used only when
        // lazyInitNeeded turns true.
        val lazyInitDelayTime =
            AppManager.getInstance().cmpInitOptions?.lazyInitDelayTime ?: 5000L // 默认延迟5秒
        AdLogUtils.d(
            TAG,
            "initialize options: settingsId=" + settingsId + ", lazyInitDelayTime=" + lazyInitDelayTime
        )

        if (settingsId.isNullOrEmpty()) {
            AdLogUtils.w(TAG, "initialize: Settings ID is null or empty")
            callback?.onInitErr(CmpInitErr.ERR_HAVE_NO_CMP_PARAM.getValue(), "ERR_HAVE_NO_CMP_PARAM")
            return
        }

        // 检查是否已经初始化成功
        if (initSuccess) {
            AdLogUtils.d(TAG, "initialize: Already initialized successfully")
            callback?.onInitSuccess()
            return
        }

        scope.launch {
            try {
                // 检查是否需要延迟初始化
                lazyInitNeeded = CmpManager.getBoolean("first_init_cmp", false)
                AdLogUtils.d(
                    TAG,
                    "Is lazy initialization needed? $lazyInitNeeded ,lazyInitDelay --->${if (lazyInitNeeded) lazyInitDelayTime else 0}" )
                if (lazyInitNeeded) {
                    delay(lazyInitDelayTime)
                }

                // 使用原子操作确保初始化只执行一次
                val isFirstInit = hasInit.compareAndSet(false, true)
                if (!isFirstInit) {
                    // 已经初始化过，直接返回成功
                    if (initSuccess) {
                        AdLogUtils.d(TAG, "initialize: hasInit is true, already initialized")
                        callback?.onInitSuccess()
                        return@launch
                    }
                }
                // 开始初始化CMP
                initializeUsercentrics(appContext, settingsId, null)
                initializeStatus(InitStatusCallback(this@UsercentricsCmpBusiness, callback))
            } catch (e: Throwable) {
                callback?.onInitErr(
                    CmpInitErr.ERR_CMP_CHECK_READY_FAIL.getValue(),
                    "ERR_CMP_CHECK_READY_FAIL"
                )
                AdLogUtils.e(TAG, "init error --->", e)

            }
        }
    }


    /**
     * Uses its own CoroutineScope per call, not the shared one, so destroy does not cancel this
     * wait. Without a prior start it fails with 1504 instead of waiting.
     */
    fun isReady(
        context: Context,
        timeout: Long,
        callback: ICmpFinishedCallback?
    ) {
        AdLogUtils.d(TAG, "isReady called: context=$context, timeout=$timeout")
        // Set only in the timeout branch; the main-thread step checks it before reporting or
        // showing anything.
        var isTimeOut = false
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {

            // 检查是否已初始化
            if (!hasInit.get()) {
                withContext(Dispatchers.Main) {
                    handlerCallback(callback = callback, error = notSupportCmpError())
                }
                return@launch
            }

            try {

                withTimeout(timeout) {
                    // 等待 Usercentrics 就绪
                    val status = suspendCancellableCoroutine<UsercentricsReadyStatus> { continuation ->
                        Usercentrics.isReady(
                            onSuccess = { continuation.resume(it) },
                            onFailure = { continuation.resumeWithException(RuntimeException(it.message)) })
                    }
                    initSuccess = true
                    withContext(Dispatchers.Main) {
                        if (isTimeOut) return@withContext
                        // The caller hears shouldCollectConsent=true before the first-layer banner
                        // is created, and the banner is kept so destroy can dismiss it.
                        if (status.shouldCollectConsent) {
                            handlerCallback(callback = callback, shouldCollectConsent = true)
                            val usercentricsBanner = UsercentricsBanner(context)
                            banner = usercentricsBanner
                            bannerShown = true
                            usercentricsBanner.showFirstLayer(ConsentResponseCallback(this@UsercentricsCmpBusiness, callback))
                        } else {
                            // A ready SDK that needs no consent is reported as failure 1507, not
                            // as success.
                            handlerCallback(callback = callback, error = notNeedShowDialogError())
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // 处理超时异常
                AdLogUtils.e(TAG, "Usercentrics isReady timeout--->", e)
                isTimeOut = true
                withContext(Dispatchers.Main) {
                    handlerCallback(callback = callback, error = timeoutError())
                }
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "Usercentrics isReady error--->", e)
                withContext(Dispatchers.Main) {
                    handlerCallback(callback = callback, error = buildErrorWithMessage(e.message))
                }
            }
        }
    }

    /**
     * Any Throwable from the start or the wait setup is reported as 1501 with its message rather
     * than thrown to the caller.
     */
    override fun showFirstLayer(
        context: Context?,
        timeout: Long,
        callback: ICmpFinishedCallback?
    ) {
        AdLogUtils.d(TAG, "showFirstLayer called: context=$context, timeout=$timeout")

        // 统一的安全检查和回调处理
        executeCmpOperation<ICmpFinishedCallback>(context, callback) {
            try {
                // The non-null assertion holds because executeCmpOperation only runs the block
                // after confirming the context is an Activity.
                ensureInitialization(context!!, null)
                isReady(context, timeout, callback)
            } catch (t: Throwable) {
                AdLogUtils.e(TAG, "showFirstLayer failed", t)
                handlerCallback(
                    callback = callback,
                    error = buildErrorWithMessage(t.message)
                )
            }
        }
    }

    /**
     * 统一的CMP操作入口，包含安全性检查和错误处理
     */
    private inline fun <T> executeCmpOperation(
        context: Context?,
        callback: T?,
        operation: () -> Unit
    ) where T : ICmpShowResultCallback {
        AdLogUtils.d(TAG, "executeCmpOperation called with context=$context")

        try {
            // 基础安全检查
            when {
                // A null context also fails this test and gets 1505; once past it, the context is
                // smart-cast to Activity for the next check.
                context !is Activity -> {
                    val error = buildError(1505)
                    callback?.onFailure(error.errorCode, error.errorMsg)
                }

                context.isFinishing || context.isDestroyed -> {
                    val error = buildError(1503)
                    callback?.onFailure(error.errorCode, error.errorMsg)
                }

                !CmpManager.isSupportCmp() -> {
                    val error = notSupportCmpError()
                    callback?.onFailure(error.errorCode, error.errorMsg)
                }

                else -> {
                    operation()
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "CMP operation failed", e)
            val error = buildErrorWithMessage(e.message)
            callback?.onFailure(error.errorCode, error.errorMsg)
        }
    }

    private fun notSupportCmpError(): CmpErr {
        return CmpErr(1504, "not support cmp")
    }

    private fun timeoutError(): CmpErr {
        return CmpErr(1506, "cmp dialog display timeout")
    }

    private fun notNeedShowDialogError(): CmpErr {
        return CmpErr(1507, "cmp not need show dialog")
    }

    /**
     * 构建错误对象的统一工厂方法
     */
    private fun buildError(errorCode: Int): CmpErr {
        // Support is checked first, so with CMP unsupported a 1505 error carries "not support cmp"
        // instead of "context Not Activity".
        val errorMsg = if (!CmpManager.isSupportCmp()) {
            "not support cmp"
        } else {
            when (errorCode) {
                1505 -> "context Not Activity"
                1503 -> "context Finishing or context Destroyed"
                else -> "Unknown context error"
            }
        }
        return CmpErr(errorCode, errorMsg)
    }

    private fun buildErrorWithMessage(message: String?): CmpErr {
        // Every message-based error shares code 1501; a null message becomes an empty string.
        return CmpErr(1501, message.orEmpty())
    }


    /**
     * 确保初始化完成
     */
    private fun ensureInitialization(context: Context, callback: ICmpShowResultCallback?) {
        AdLogUtils.d(TAG, "ensureInitialization called")
        val isFirstInit = hasInit.compareAndSet(false, true)
        if (isFirstInit) {
            AdLogUtils.d(TAG, "readyShowFirstLayer init not start")
            val settingsId =
                AppManager.getInstance().cmpInitOptions?.settingsId
            initializeUsercentrics(context, settingsId, callback)
        }
    }

    /**
     * 初始化 Usercentrics
     */
    private fun initializeUsercentrics(
        context: Context,
        settingsId: String?,
        callback: ICmpShowResultCallback?
    ): Boolean {
        // This is the only case that returns false; showSecondLayer2 relies on it to stop before
        // waiting.
        if (settingsId.isNullOrEmpty()) {
            AdLogUtils.e(TAG, "initializeUsercentrics: settingsId is null or empty")
            handlerCallback(callback = callback, error = notSupportCmpError())
            return false
        }

        val logLevel = if (AdLogUtils.isAdLogOpen()) {
            UsercentricsLoggerLevel.DEBUG
        } else {
            UsercentricsLoggerLevel.NONE
        }

        return try {

            AdLogUtils.d(TAG, "initializeUsercentrics --start with settingsId=$settingsId")

            // 初始化 Usercentrics SDK
            val options = UsercentricsOptions(settingsId = settingsId,
                timeoutMillis = 3000L,
                loggerLevel = logLevel,
                initTimeoutMillis = 10000L)
            Usercentrics.initialize(
                context.applicationContext, options
            )
            true
        } catch (e: Exception) {
            // 处理异常
            AdLogUtils.e(TAG, "initializeUsercentrics --fail ${e.message}", e)
            // The failure branch still returns true, so callers that check the result go on to
            // wait for readiness after a thrown start.
            initSuccess = false
            handlerCallback(callback = callback, error = buildErrorWithMessage(e.message))
            true
        }.also { AdLogUtils.d(TAG, "initializeUsercentrics called --end") }
    }

    /**
     * 检查初始化状态
     */
    private fun initializeStatus(
        callback: (Boolean) -> Unit) {
        // Only the outcome is kept. Failure details from isReady are logged and reported as
        // false.
        Usercentrics.isReady(
            onSuccess = ReadyStatusSuccessCallback(callback),
            onFailure = ReadyStatusErrorCallback(callback))
    }



    /**
     * When the SDK is already started and ready, the Activity and support checks are skipped and
     * the banner is built from the given context directly.
     */
    override fun showSecondLayer2(context: Context, timeout: Long, callback: ICmpShowResultCallback?) {
        AdLogUtils.d(TAG,
            "showSecondLayer -->hasInit.get()=${hasInit.get()} initSuccess=$initSuccess, timeout=$timeout")
        var isTimeOut = false
        // Either flag being false leads to a new start; e.g. hasInit true with initSuccess false
        // starts the SDK again.
        if(!hasInit.get() || !initSuccess) {
            var canWait = false
            executeCmpOperation<ICmpShowResultCallback>(context, callback) {
                AdLogUtils.d(TAG, "showSecondLayer() init not start")
                val settingsId =
                    AppManager.getInstance().cmpInitOptions?.settingsId
                // orEmpty turns a missing id into an empty string, which initializeUsercentrics
                // rejects with 1504 and false.
                canWait = initializeUsercentrics(context, settingsId.orEmpty(), callback)
                hasInit.set(true)
            }
            // canWait stays false when any executeCmpOperation check fails, since the block never
            // runs; that failure was already reported to the callback.
            if (!canWait) return
        }

        // A fresh scope per call, so destroy does not cancel this wait.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                withTimeout(timeout) {
                    // 等待 Usercentrics 就绪
                    suspendCancellableCoroutine<UsercentricsReadyStatus> { continuation ->
                        Usercentrics.isReady(
                            onSuccess = { continuation.resume(it) },
                            onFailure = { continuation.resumeWithException(RuntimeException(it.message)) })
                    }
                    initSuccess = true
                    withContext(Dispatchers.Main) {
                        if (isTimeOut) return@withContext
                        val usercentricsBanner = UsercentricsBanner(context)
                        banner = usercentricsBanner
                        usercentricsBanner.showSecondLayer(secondLayerResponseHandler(callback))
                    }
                }
            } catch (e: TimeoutCancellationException) {
                AdLogUtils.e(TAG, "Usercentrics showSecondLayer timeout--->", e)
                isTimeOut = true
                withContext(Dispatchers.Main) {
                    handlerCallback(callback = callback, error = timeoutError())
                }
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "Usercentrics showSecondLayer error--->", e)
                withContext(Dispatchers.Main) {
                    handlerCallback(callback = callback, error = buildErrorWithMessage(e.message))
                }
            }
        }
    }

    /**
     * 统一的回调处理方法
     */

    private fun handlerCallback(

        callback: ICmpShowResultCallback?,
        error: CmpErr? = null,
        shouldCollectConsent: Boolean? = null,
        showSuccess: Boolean = false
    ) {
        AdLogUtils.d(
            TAG,
            "handlerCallback: error=$error, shouldCollectConsent=$shouldCollectConsent, showSuccess=$showSuccess"
        )
        // Precedence is fixed: no callback means nothing happens, then an error wins over
        // showSuccess, which wins over shouldCollectConsent; with none set nothing is called.
        when {
            callback == null -> {
                return
            }
            error != null -> {
                callback.onFailure(error.errorCode, error.errorMsg)
            }
            showSuccess == true -> {
                callback.onShowSuccess()
            }
            shouldCollectConsent != null -> {
                (callback as ICmpFinishedCallback).onShouldCollectConsent(shouldCollectConsent)
            }
        }
    }

    /**
     * 处理用户同意响应
     */
    internal fun handlerUserResponse(
        userResponse: UsercentricsConsentUserResponse?,
        callback: ICmpShowResultCallback?
    ) {
        AdLogUtils.d(TAG, "handlerUserResponse: userResponse=$userResponse")
        // A null response reports nothing and saves no vendor ids.
        if (userResponse == null) return
        // Success is delivered on the main thread before requestTcfData runs on the background
        // dispatcher, in a separate scope that destroy does not cancel.
        CoroutineScope(Dispatchers.Default).launch {
            withContext(Dispatchers.Main) {
                handlerCallback(callback = callback, showSuccess = true)
            }
            // The TC string that the consent wrote is read into AppManager and handed to the caller.
            requestTcfData(callback)
        }
        // Runs on the caller's thread right after the launch, so the vendor ids may be saved
        // before the success callback fires.
        applyConsent(userResponse.consents)
    }

    /**
     * 应用用户同意信息
     */
    private fun applyConsent(
        consents: List<UsercentricsServiceConsent>
    ) {
        AdLogUtils.d(TAG, "applyConsent: consents size=${consents.size}")
        // Only consents with status true contribute their templateId, e.g. A true, B false, C true
        // gives [A, C]; an empty list saves an empty list.
        val vendorIds = consents.mapNotNull { consent ->
            if (consent.status) consent.templateId else null
        }
        AdLogUtils.d(TAG, "vendorId--->$vendorIds")
        CmpManager.saveVendorIds(vendorIds)
    }


    /**
     * 销毁资源
     */
    override fun destroy() {
        // hasInit and initSuccess are left as they are, so a later initialize may report success
        // at once without starting the SDK again.
        AdLogUtils.d(TAG, "destroy")
        // This dismisses any banner currently shown. Cancelling the shared scope's running jobs
        // also stops pending initialize work, including a lazy-init delay.
        banner?.dismiss()
        banner = null
        scope.coroutineContext.cancelChildren()
    }

}
