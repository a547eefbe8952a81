/*
 * Declares the Retrofit calls for questions and answers: reading them, posting a question, and
 * hiding, deleting or reporting an answer. Each method takes the full request address through @Url
 * and sends the caller's value as a "session" header. Each method returns an unexecuted Call,
 * which the caller must execute or enqueue. The list reads page with "start" and "size" and send
 * "img_size", which defaults to "a400x" unless the caller passes another value. The POST methods
 * send form-encoded fields.
 */
package com.welrerel.data.api2

import com.welrerel.data.remote.answer.AnswerListResponse
import com.welrerel.data.remote.answer.AnswerResponse
import com.welrerel.data.remote.answer.AnswerVotesResponse
import com.welrerel.data.remote.answer.ErrorResponse
import com.welrerel.data.remote.answer.MessageResponse
import com.welrerel.data.remote.answer.QuestionListResponse
import com.welrerel.data.remote.answer.QuestionResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface QuestionApi {

    /**
     * Unlike most reads here, this one takes a non-null session, so a session header value must
     * always be supplied.
     */
    @GET
    fun getUserAnswers(
            @Url url: String,
            @Header("session") session: String,
            @Query("start") start: Int,
            @Query("size") size: Int,
            @Query("img_size") size2: String = "a400x"
    ): Call<AnswerListResponse>

    /**
     * With encoded = true, Retrofit inserts zone into the query without encoding it again, so the
     * caller must pass a value that is already URL-encoded.
     */
    @GET
    fun getQuestions(
            @Url url: String,
            @Header("session") session: String?,
            @Query("zone", encoded = true) zone: String,
            @Query("start") start: Int,
            @Query("size") size: Int,
            @Query("img_size") size2: String = "a400x"
    ): Call<QuestionListResponse>

    @GET
    fun getQuestion(
            @Url url: String,
            @Header("session") session: String?,
            @Query("question_id") questionId: String,
            @Query("img_size") size2: String = "a400x"
    ): Call<QuestionResponse>

    /**
     * Related questions come back in the same QuestionListResponse shape as getQuestions and use
     * the same paging parameters.
     */
    @GET
    fun getRelatedQuestions(
            @Url url: String,
            @Header("session") session: String?,
            @Query("question_id") questionId: String,
            @Query("start") start: Int,
            @Query("size") size: Int,
            @Query("img_size") size2: String = "a400x"
    ): Call<QuestionListResponse>

    @GET
    fun getAnswers(
            @Url url: String,
            @Header("session") session: String?,
            @Query("question_id") questionId: String,
            @Query("start") start: Int,
            @Query("size") size: Int,
            @Query("img_size") size2: String = "a400x"
    ): Call<AnswerListResponse>

    @GET
    fun getAnswer(
            @Url url: String,
            @Header("session") session: String?,
            @Query("answer_id") answerId: String,
            @Query("img_size") size2: String = "a400x"
    ): Call<AnswerResponse>

    /**
     * All ids travel as one "answer_ids" query value, so the caller builds that string itself.
     */
    @GET
    fun getAnswerIds(
            @Url url: String,
            @Header("session") session: String,
            @Query("answer_ids") answerIds: String
    ): Call<AnswerVotesResponse>

    @FormUrlEncoded
    @POST
    fun postQuestion(
            @Url url: String,
            @Header("session") session: String,
            @Field("question_id") questionId: String,
            @Field("title") title: String,
            @Field("body") body: String
    ): Call<MessageResponse>

    /**
     * This method, deleteAnswer and reportAnswer share one shape. They differ only in the URL the
     * caller passes, and each answer is read as ErrorResponse.
     */
    @FormUrlEncoded
    @POST
    fun hideAnswer(
            @Url url: String,
            @Header("session") session: String,
            @Field("answer_id") answerId: String?
    ): Call<ErrorResponse>

    @FormUrlEncoded
    @POST
    fun deleteAnswer(
            @Url url: String,
            @Header("session") session: String,
            @Field("answer_id") answerId: String?
    ): Call<ErrorResponse>

    @FormUrlEncoded
    @POST
    fun reportAnswer(
            @Url url: String,
            @Header("session") session: String,
            @Field("answer_id") answerId: String?
    ): Call<ErrorResponse>

}
