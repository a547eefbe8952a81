/*
 * Declares an empty class with no fields or methods, usable only as a type.
 */
package com.welrerel.feature.home.holder

class RefreshEvent
