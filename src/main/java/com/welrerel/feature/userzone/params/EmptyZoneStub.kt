/*
 * Fieldless class; instances differ only by object identity.
 */
package com.welrerel.feature.userzone.params

class EmptyZoneStub()
