/*
 * Declares an empty class with no properties, parameters or methods.
 */
package com.welrerel.feature.videodetail.events

class UnusedEventH
