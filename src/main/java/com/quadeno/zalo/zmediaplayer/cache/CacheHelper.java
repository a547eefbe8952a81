/*
 * Declares an empty public class with no fields or methods.
 */
package com.quadeno.zalo.zmediaplayer.cache;

public class CacheHelper {}
