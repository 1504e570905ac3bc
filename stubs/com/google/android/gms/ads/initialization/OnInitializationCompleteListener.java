// Stand-in for the ads SDK's OnInitializationCompleteListener: no ad network here; told when initialising has ended.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener
{
    void onInitializationComplete(InitializationStatus initializationStatus);
}
