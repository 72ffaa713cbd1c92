package com.calsalio.hetsmartloginuisdk;

/**
 * The second login SDK's start-up: the same steps as the first one's (preInit/init, a()/a(Context)), which
 * both SDKs share.
 */
public class HetLoginSDKDelegate extends com.calsalio.hetloginuisdk.HetLoginSDKDelegate {
}
