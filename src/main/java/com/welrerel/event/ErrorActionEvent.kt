/*
 * Signal with no payload, posted by ErrorViewHolder when its action view is tapped.
 */
package com.welrerel.event

class ErrorActionEvent
