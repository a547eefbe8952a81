/*
 * Holds no state; two instances are equal only when identical.
 */
package com.welrerel.feature.userzone.params

class UserZoneCloseEvent()
