// Stand-in for the ad service's interstitial ad: only the member the app calls, and it shows nothing.
package com.facebook.ads;

public class InterstitialAd
{
    public void show()
    {
    }
}
