/*
 * Declares a class with no properties, constructor parameters or methods.
 */
package com.welrerel.feature.question.a

class EmptyArgs
