// Stand-in for the Google IMA SDK calls that the served 3.22 lacks (see README): the SDK's settings (a type that requests carry).
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
