/*
 * Event carrying the id of a publisher whose row was tapped.
 */
package com.welrerel.feature.onboarding.followpublisher.event

class FollowRequest(val id: Int) {
}
