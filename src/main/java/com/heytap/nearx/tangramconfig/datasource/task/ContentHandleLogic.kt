/*
 * Binds a ContentHandleCloudTask to RealExecutor with UpdateConfigItem input and SourceDownRet
 * output.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem

internal class ContentHandleLogic(task: ContentHandleCloudTask) :
    RealExecutor<UpdateConfigItem, SourceDownRet>(task)
