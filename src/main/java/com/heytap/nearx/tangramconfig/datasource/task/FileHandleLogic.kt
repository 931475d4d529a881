/*
 * Binds a FileHandleCloudTask to RealExecutor, taking SourceDownRet and yielding a String path.
 */
package com.heytap.nearx.tangramconfig.datasource.task

internal class FileHandleLogic(task: FileHandleCloudTask) :
    RealExecutor<SourceDownRet, String>(task)
