/*
 * Each extension property calls its getter again on every read and stores nothing, so a read
 * always gives whatever the getter returns at that moment. The properties are read-only and take
 * no arguments, so callers use plain property syntax.
 */
package com.welrerel.repository.model

// The same URLs as the getters in Endpoint.kt, under the property names the user and Q&A repositories read.

val Endpoint?.authsPostRegister: String get() = getAuthsPostRegister()

/**
 * The receiver type is nullable, so these properties can be read on a null Endpoint reference;
 * what comes back then is whatever the forwarded getter gives for null.
 */
val Endpoint?.authsPostLogout: String get() = getAuthsPostLogout()

val Endpoint?.authsPostVerify: String get() = getAuthsPostVerify()

val Endpoint?.campaignsPostAction: String get() = getCampaignsPostAction()

val Endpoint?.usersGetAsset: String get() = getUsersGetAsset()

val Endpoint?.usersPostUpdateProfile: String get() = getUsersPostUpdateProfile()

val Endpoint?.usersPostUpdateSetting: String get() = getUsersPostUpdateSetting()

val Endpoint?.qaquestionsGetByZone: String get() = getQaquestionsGetByZone()

val Endpoint?.qaquestionsGetDetail: String get() = getQaquestionsGetDetail()

val Endpoint?.qaquestionsGetRelated: String get() = getQaquestionsGetRelated()

val Endpoint?.qaanswersGetByQuestion: String get() = getQaanswersGetByQuestion()

val Endpoint?.qaanswersGetDetail: String get() = getQaanswersGetDetail()

val Endpoint?.qaanswersGetStatusByUser: String get() = getQaanswersGetStatusByUser()

val Endpoint?.qaanswersGetByUser: String get() = getQaanswersGetByUser()

val Endpoint?.qaanswersPostUpvote: String get() = getQaanswersPostUpvote()

val Endpoint?.qaanswersPostDownvote: String get() = getQaanswersPostDownvote()

val Endpoint?.qaanswersPostUnvote: String get() = getQaanswersPostUnvote()

val Endpoint?.qaanswersPostCreate: String get() = getQaanswersPostCreate()
