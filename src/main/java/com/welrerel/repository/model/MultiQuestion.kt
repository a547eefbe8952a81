/*
 * Plain class holding a list of positions and a list of Question items; equality is by reference.
 */
package com.welrerel.repository.model

class MultiQuestion(val positions: List<Int>,
                    val questions: List<Question>)
