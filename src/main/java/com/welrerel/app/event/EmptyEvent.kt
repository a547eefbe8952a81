/*
 * Declares an event class with no properties or members.
 */
package com.welrerel.app.event

class EmptyEvent
