/*
 * Holds one immutable Int value in an object, with no other state or behavior.
 */
package com.welrerel.feature.home.holder

class IndexHolder(val value: Int)
