// Stand-in for the AppLovin MAX SDK: the waterfall an ad came through.
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {
    String getName();

    List<?> getNetworkResponses();
}
