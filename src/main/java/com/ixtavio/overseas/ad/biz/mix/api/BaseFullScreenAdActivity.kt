package com.ixtavio.overseas.ad.biz.mix.api

import android.app.Activity

/**
 * Base of the SDK's full-screen ad pages; FullScreenMixAdCheckUtil tells them from other pages.
 */
open class BaseFullScreenAdActivity : Activity()
