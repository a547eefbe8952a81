/*
 * Pairs a Question with its integer index in one immutable object.
 */
package com.welrerel.feature.zonecontenttab.event

import com.welrerel.repository.model.Question

class QuestionPosition(val question: Question, val index: Int)
