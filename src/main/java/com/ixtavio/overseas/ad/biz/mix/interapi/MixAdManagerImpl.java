/*
 * Runs the one-time mix ad setup. The first init call queues the download SDK setup on a business
 * thread, starts the valid-ad query and then signals that init is complete; later calls do
 * nothing.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi;

import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool;
import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.overseas.ad.api.AdInitCallbacks;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.mix.api.AdValidQueryManager;
import com.ixtavio.overseas.ad.biz.mix.api.IMixAdManager;
import com.ixtavio.overseas.ad.biz.mix.api.MixInitParam;
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsManager;

public final class MixAdManagerImpl implements IMixAdManager {
    private volatile boolean initialized = false;

    @Override
    public void init(final MixInitParam param) {
        if (!this.initialized) {
            // The flag is set before any work is queued, so a repeated call returns without
            // queueing a second setup.
            initialized = true;
            ThreadPoolTool.executeBizTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        OapsManager.getInstance().init(ContextHelper.getAppContext(), param.oapsDownloadConfig);
                    } catch (Exception e) {
                        AdLogUtils.e("MixAdManagerImpl", " init oaps sdk err!",e);
                    }

                }
            });
            // These calls run right after the task is queued, so completion is signaled before the
            // background download SDK setup may have finished.
            AdValidQueryManager.startForInit();
            AdInitCallbacks.onMixAdInitComplete();
        }
    }
}
