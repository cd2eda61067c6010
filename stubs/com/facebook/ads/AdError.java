// Stand-in for Audience Network: why an ad did not load.
package com.facebook.ads;

public class AdError {
}
