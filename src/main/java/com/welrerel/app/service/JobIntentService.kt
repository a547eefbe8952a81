package com.welrerel.app.service

/** The app's services that work through queued intents use the support library's JobIntentService. */
typealias JobIntentService = android.support.v4.app.JobIntentService
