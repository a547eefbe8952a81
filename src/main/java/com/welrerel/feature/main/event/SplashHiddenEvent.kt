package com.welrerel.feature.main.event

/**
 * Posted once the launcher's splash (and welcome ad) has been hidden.
 */
class SplashHiddenEvent
