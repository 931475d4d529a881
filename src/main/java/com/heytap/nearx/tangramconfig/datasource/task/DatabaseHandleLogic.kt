package com.heytap.nearx.tangramconfig.datasource.task

/**
 * @Description 数据库文件处理任务
 * 对数据库文件处理，确保数据库文件的可用性
 *
 */
internal class DatabaseHandleLogic(task: DatabaseHandleCloudTask) :
    RealExecutor<SourceDownRet, Pair<Boolean, String>>(task)
