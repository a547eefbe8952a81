/*
 * Holds one poll option; vote count, selection and percent are mutable.
 */
package com.welrerel.repository.model

data class PollOption(val optionId: String, val option:String?, val imageUrl:String?, var voteCount:Int, var isSelected: Boolean, var percent: Int)
