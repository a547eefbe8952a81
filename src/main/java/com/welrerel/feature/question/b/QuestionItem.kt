/*
 * List item showing a Question with a time string, a float score and an optional AdListener2;
 * withScore and withProgress copy it changing one field.
 */
package com.welrerel.feature.question.b

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.repository.model.Question

class QuestionItem(
    val question: Question,
    val time: String,
    val score: Float,
    val progress: AdListener2?
) : ListItem {
    /**
     * Every QuestionItem equals every other, even for different questions.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is QuestionItem
    }

    fun withScore(newScore: Float): QuestionItem {
        return QuestionItem(question, time, newScore, progress)
    }

    fun withProgress(newProgress: AdListener2?): QuestionItem {
        return QuestionItem(question, time, score, newProgress)
    }
}
