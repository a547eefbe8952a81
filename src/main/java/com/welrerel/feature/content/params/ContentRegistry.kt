/*
 * An empty class with no constructor parameters, properties or methods.
 */
package com.welrerel.feature.content.params

class ContentRegistry
