// Stand-in for the ads SDK's InitializationStatus: no ad network here; maps each ad adapter to its status.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus
{
    private final Map<String, AdapterStatus> mAdapterStatusMap;

    public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap)
    {
        mAdapterStatusMap = Collections.unmodifiableMap(adapterStatusMap);
    }

    public Map<String, AdapterStatus> getAdapterStatusMap()
    {
        return mAdapterStatusMap;
    }
}
