/*
 * Declares a class with no properties, so an instance carries no data beyond its type.
 */
package com.welrerel.feature.main.model

class EmptyLink
