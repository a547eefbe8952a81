package com.welrerel.feature.recommendcontenttab.events

// Event
class SignInClickEvent
