/*
 * Declares no properties or methods, so its instances carry no data.
 */
package com.welrerel.feature.content.params

class EmptyParams
