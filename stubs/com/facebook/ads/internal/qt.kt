// Stand-in for an internal enum of the Facebook Audience Network SDK (not in the served 5.6.0 jar under this short name):
// why the in-stream ad video starts ([su.a]).
package com.facebook.ads.internal

enum class qt {
    AUTO_STARTED
}
