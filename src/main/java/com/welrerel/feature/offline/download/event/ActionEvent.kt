/*
 * Carries no data; its type alone signals an action-row click.
 */
package com.welrerel.feature.offline.download.event

class ActionEvent
