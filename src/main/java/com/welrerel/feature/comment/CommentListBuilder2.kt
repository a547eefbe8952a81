/*
 * Builds and edits the flat row list of a comment screen, where each top-level comment row (a
 * CommentMessageItem or CommentQuoteItem) may be followed by a count row, reply rows and a
 * user/time row, all under CommentSortItem or CommentHeaderItem section rows. Builders insert
 * these groups at a position, and the edit methods find a comment by id and rely on this row order
 * to remove or replace the rows around it. Most edit methods return a new list, or null when no
 * row matched, so callers can skip a redraw. insertCommentAds and addCommentWithReplies change the
 * list they are given in place. Long texts become collapsible item types and short ones become
 * quote types, decided by CommentText.exceedsWidth against a share of screenSize[0].
 */
package com.welrerel.feature.comment

import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.CommentStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.CommentText
import com.welrerel.data.ContentCache
import com.welrerel.feature.comment.item.CommentAdsItem
import com.welrerel.feature.comment.item.CommentCountItem
import com.welrerel.feature.comment.item.CommentHeaderItem
import com.welrerel.feature.comment.item.CommentItem
import com.welrerel.feature.comment.item.CommentMessageItem
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.feature.comment.item.CommentReplyItem
import com.welrerel.feature.comment.item.CommentReplyQuoteItem
import com.welrerel.feature.comment.item.CommentSortItem
import com.welrerel.feature.comment.item.CommentSubTypeItem
import com.welrerel.feature.comment.item.CommentUserItem
import com.welrerel.repository.model.AdsCommentBody
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.commentCollapseMin
import com.welrerel.repository.model.setting.suggestReplyCondition

/**
 * Holds no state of its own; every method works only on the lists and values passed in.
 */
object CommentListBuilder2 {
    /**
     * Adds ad rows to the list in place and returns true when at least one row was added. The
     * first type-1 ad goes just before the LATEST sort row, but only if a POPULAR sort row exists
     * and the ad has not reached its showingCounter limit. Each type-2 ad is then placed after its
     * index-th LATEST comment group. Show counts are read from dataCache under the key
     * "prefix_id".
     */
    fun insertCommentAds(dataCache: ContentCache,
                         list: MutableList<ListItem>,
                         prefix: String,
                         adsCache: Map<Int, CommentAdsItem>,
                         commentAds: List<AdsCommentBody>,
                         createAds: (AdsCommentBody) -> CommentAdsItem): Boolean {

        // The original size is kept so the return value can tell whether anything was inserted.
        val size = list.size
        val hasPopularComment = list.findLast {
            it is CommentSortItem &&
                    it.type == CommentSortItem.CommentSortType.POPULAR
        } != null
        val adsFixed = commentAds.firstOrNull { it.type == 1 }
        if (hasPopularComment && adsFixed != null && adsFixed.id.isNotEmpty()) {
            val index = list.indexOfFirst {
                it is CommentSortItem &&
                        it.type == CommentSortItem.CommentSortType.LATEST
            }
            val showCount = dataCache.getAdCount("${prefix}_${adsFixed.id}")
            if (adsFixed.showingCounter == null || adsFixed.showingCounter > showCount) {
                // An index of 0 or -1 means the LATEST sort row is missing or is the first row, so
                // no fixed ad is placed.
                if (index > 0) {
                    list.add(index, createAds.invoke(adsFixed))
                }
            }
        }
        // This is looked up again because inserting the fixed ad above shifts the LATEST sort row
        // down by one.
        val index = list.indexOfFirst {
            it is CommentSortItem &&
                    it.type == CommentSortItem.CommentSortType.LATEST
        }
        // Without a LATEST section there is nowhere to anchor the type-2 ads. The result still
        // reports whether the fixed ad was added.
        if (index == -1) {
            return list.size > size
        }
        val adsPerContent = commentAds.filter { it.type == 2 }
        for (ads in adsPerContent) {
            // Ads with an empty id or a negative index are skipped. A null showingCounter means
            // the ad has no display limit.
            if (ads.id.isEmpty() || ads.index < 0) continue
            val showCount = dataCache.getAdCount("${prefix}_${ads.id}")

            if (ads.showingCounter == null || ads.showingCounter > showCount) {
                // Index 0 puts the ad directly under the LATEST sort row. A cached item for this
                // index is reused before a new one is created.
                if (ads.index == 0) {
                    val item = adsCache[ads.index] ?: createAds(ads)
                    list.add(index + 1, item)
                } else {
                    // c counts LATEST comment rows seen from the sort row onward. Ad rows and
                    // reply rows are not counted. The range end is fixed when the loop starts, and
                    // the loop breaks right after the single insert.
                    var c = 0
                    for (i in index until list.size) {
                        if (ads.index == c) {
                            insertAdAfterLatest(list, adsCache, i, ads, createAds)
                            break
                        }
                        val e = list[i]
                        if ((e is CommentMessageItem
                                        && e.comment.type == Comment.Type.LATEST)
                                || (e is CommentQuoteItem
                                        && e.comment.type == Comment.Type.LATEST)) {
                            c++
                        }

                        // Example: with ads.index 2, the second LATEST message or quote row raises
                        // c to 2, and the ad goes after that row and its trailing rows. If the
                        // section has fewer than 2 comments, nothing is inserted.
                        if (ads.index == c) {
                            insertAdAfterLatest(list, adsCache, i + 1, ads, createAds)
                            break
                        }
                    }
                }
            }
        }
        return list.size > size
    }

    /**
     * Inserts the ad at index, moved past the LATEST reply, reply-quote, count or user rows that
     * follow it. It stops at the first other row or at the end of the list.
     */
    private fun insertAdAfterLatest(list: MutableList<ListItem>,
                                    adsCache: Map<Int, CommentAdsItem>,
                                    index: Int,
                                    adsPerContent: AdsCommentBody,
                                    createAds: (AdsCommentBody) -> CommentAdsItem) {
        // Example: if the rows at index, index+1 and index+2 are a LATEST count row, a LATEST
        // reply and a LATEST user row, insertPosition becomes 3 and the ad goes at index+3.
        var insertPosition = 0
        //Skip up to 3 following items that belong to a latest comment
        for (i in 0 until 3) {
            if (list.size - 1 < index + i) {
                break
            }
            val e = list[index + i]
            if (e is CommentReplyItem && e.comment.type == Comment.Type.LATEST) {
                insertPosition++
            } else if (e is CommentReplyQuoteItem && e.comment.type == Comment.Type.LATEST) {
                insertPosition++
            } else if (e is CommentCountItem && e.comment.type == Comment.Type.LATEST) {
                insertPosition++
            } else if (e is CommentUserItem && e.comment.type == Comment.Type.LATEST) {
                insertPosition++
            } else {
                break
            }
        }
        insertPosition += index
        // The cache is keyed by the ad's index field, not its id.
        val item = adsCache[adsPerContent.index] ?: createAds(adsPerContent)
        list.add(insertPosition, item)
    }

    /**
     * Returns a new list with the user's own comments placed where the first header row was.
     * Returns null when no header row exists.
     */
    fun buildPopularComments(context: Context,
                             currentTime: Long,
                             screenSize: IntArray,
                             items: List<ListItem>,
                             colorConfig: ThemeConfig2?,
                             setting: Setting?,
                             userComments: List<Comment>,
                             deletedComments: Set<String>,
                             user: User?,
                             placeHolders: CyclicStringPicker?,
                             fullInfoComment: Boolean)
            : List<ListItem>? {
        //Max number of user comments shown before the header
        val sharedList = 5

        // The header's position is taken before header rows are filtered out, so in remainComments
        // this index points at the row that followed the header.
        val sharedHeaderIndex = items.indexOfFirst { it is CommentHeaderItem }
        val remainComments = items.asSequence().filter { it !is CommentHeaderItem }.toMutableList()

        if (sharedHeaderIndex < 0) {
            return null
        }

        var sharedIndex = sharedHeaderIndex

        // A user comment is skipped when an equal Comment is already shown as a message or quote
        // row, or when its id is in deletedComments.
        val filteredUserComments = userComments.filter { userComment ->
            remainComments.find {
                when (it) {
                    is CommentMessageItem -> it.comment == userComment
                    is CommentQuoteItem -> it.comment == userComment
                    else -> false
                }
            } == null && !deletedComments.contains(userComment.commentId)
        }

        val sharedLatestCount = minOf(sharedList, filteredUserComments.size)

        // Each group is inserted at sharedIndex, and the returned row count moves sharedIndex past
        // it, so the comments keep the order of userComments.
        if (sharedLatestCount > 0) {
            filteredUserComments.take(sharedLatestCount).forEach {
                val offset = addCommentWithReplies(
                        context, currentTime, screenSize, remainComments,
                        colorConfig, it, setting?.commentSetting, user, placeHolders,
                        sharedIndex, CommentSortItem.CommentSortType.USER, fullInfoComment)

                sharedIndex += offset
            }

            // The header comes back only when some user comments were left out. Example: 7
            // eligible comments puts 5 in the list followed by the header. With 3 or 0, the header
            // is dropped.
            if (sharedLatestCount < filteredUserComments.size) {
                remainComments.add(sharedIndex, CommentHeaderItem(colorConfig?.colors))
            }
        }

        return remainComments
    }

    /**
     * Rebuilds the reply group of the comment with id parentId after a reply is posted. The tagged
     * comment and the new reply are inserted right under the parent, with the count raised by one.
     * Returns null when the parent is not in items.
     */
    fun addReplyToItems(context: Context,
                        currentTime: Long,
                        screenSize: IntArray,
                        items: List<ListItem>?,
                        colorConfig: ThemeConfig2?,
                        comment: Comment,
                        setting: CommentSetting?,
                        user: User?,
                        taskWaiting: CommentNotification?,
                        showFullInfo: Boolean,
                        tagedComment: Comment,
                        parentId: String): List<ListItem>? {
        val existingItems = items?.asSequence()?.toMutableList() ?: mutableListOf()
        val parentIndex = existingItems.indexOfFirst {
            (it is CommentMessageItem &&
                    it.comment.commentId == parentId) ||
                    (it is CommentQuoteItem &&
                            it.comment.commentId == parentId)
        }

        if (parentIndex < 0) {
            return null
        }

        // Only message and quote rows are matched above, so this cast always yields the parent's
        // comment.
        val parent = (existingItems[parentIndex] as? CommentMessageItem)?.comment
                ?: (existingItems[parentIndex] as? CommentQuoteItem)?.comment
                ?: return null

        // The row right after the parent is always removed. When it was a count row, the row after
        // it is removed too, so that both can be rebuilt below.
        val parentCountItem = existingItems[parentIndex + 1] as? CommentCountItem
        existingItems.removeAt(parentIndex + 1)

        if (parentCountItem != null) {
            //also remove the item that followed the parent count item
            existingItems.removeAt(parentIndex + 1)
        }
        var insertAt = parentIndex + 1
        val newItems = mutableListOf<ListItem>()
        // Reply rows for the waiting task's comment, or for the comment it replies to, are dropped
        // so they are not shown twice once they are re-added below.
        val taggedIdOfTaskWaiting = taskWaiting?.comment?.parent?.commentId
        val commentIdOfTaskWaiting = taskWaiting?.comment?.commentId
        newItems.addAll(existingItems.filter {
            when (it) {
                is CommentReplyItem -> it.comment.commentId != taggedIdOfTaskWaiting
                        && it.comment.commentId != commentIdOfTaskWaiting
                is CommentReplyQuoteItem -> it.comment.commentId != taggedIdOfTaskWaiting
                        && it.comment.commentId != commentIdOfTaskWaiting
                else -> true
            }
        })

        // An existing count grows by one, for example 3 becomes 4. With no count row, a count of 1
        // is only shown when a task is waiting.
        if (parentCountItem != null) {
            newItems.add(insertAt++, CommentCountItem(parent, parentCountItem.count + 1, colorConfig?.colors))
        } else if (taskWaiting != null) {
            newItems.add(insertAt++, CommentCountItem(parent, 1, colorConfig?.colors))
        }

        val taggedText = CommentStyles.buildCommentText(
                colorConfig?.highlight,
                context, tagedComment,
                currentTime, user)

        val textSize = context.resources.getDimension(R.dimen.textBody1)

        val repliedText = CommentStyles.buildCommentText(
                colorConfig?.highlight,
                context, comment,
                currentTime, user)

        // The tagged comment goes in first so that the new reply appears directly after the
        // comment it answers. Each text is checked against 60% of screenSize[0].
        if (CommentText.exceedsWidth(taggedText, screenSize[0] * 0.6f, setting.commentCollapseMin, textSize)) {
            val textBody = CommentStyles.buildReplyText(
                    colorConfig?.highlight,
                    context, tagedComment,
                    currentTime, user)
            val compactText = CommentStyles.buildCompactText(
                    colorConfig?.highlight,
                    context, tagedComment,
                    currentTime, user)
            newItems.add(insertAt++, CommentReplyItem(
                    tagedComment, parent, textBody,
                    compactText, tagedComment.userId == user?.userId,
                    showFullInfo, setting.commentCollapseMin,
                    extra = colorConfig?.highlight))
        } else {
            newItems.add(insertAt++, CommentReplyQuoteItem(
                    tagedComment, parent, taggedText,
                    tagedComment.userId == user?.userId,
                    showFullInfo,
                    extra = colorConfig?.highlight))
        }

        // Long replies get a collapsible CommentReplyItem holding both the full and compact text.
        // Short ones get a CommentReplyQuoteItem holding only the built comment text.
        if (CommentText.exceedsWidth(repliedText, screenSize[0] * 0.6f, setting.commentCollapseMin, textSize)) {
            val compactText = CommentStyles.buildCompactText(
                    colorConfig?.highlight,
                    context, comment,
                    currentTime, user)
            val textBody = CommentStyles.buildReplyText(
                    colorConfig?.highlight,
                    context, comment,
                    currentTime, user)
            newItems.add(insertAt++, CommentReplyItem(
                    comment, parent, textBody,
                    compactText, comment.userId == user?.userId,
                    showFullInfo, setting.commentCollapseMin,
                    extra = colorConfig?.highlight))
        } else {
            newItems.add(insertAt++, CommentReplyQuoteItem(
                    comment, parent, repliedText,
                    comment.userId == user?.userId,
                    showFullInfo,
                    extra = colorConfig?.highlight))
        }
        return newItems
    }

    /**
     * Replaces the rows for the comment with id oldTaskWaitingItemId once the reply comment has
     * been posted. Its count, reply and user rows are removed, then a fresh count row, the reply
     * and, optionally, a user/time row are added under it. Returns null when that comment's row is
     * missing.
     */
    fun buildCommentItems(context: Context,
                          currentTime: Long,
                          screenSize: IntArray,
                          oldItems: List<ListItem>?,
                          colorConfig: ThemeConfig2?,
                          comment: Comment,
                          oldTaskWaitingItemId: String?,
                          commentSetting: CommentSetting?,
                          user: User?,
                          placeholders: CyclicStringPicker?,
                          fullInfoComment: Boolean): List<ListItem>? {
        // Reply rows are matched on repliedComment, so every reply shown under the old comment is
        // removed, not just the pending one.
        val items = oldItems?.filter {
            !((it is CommentCountItem
                    && it.comment.commentId == oldTaskWaitingItemId) ||
                    (it is CommentReplyItem
                            && it.repliedComment.commentId == oldTaskWaitingItemId) ||
                    (it is CommentReplyQuoteItem
                            && it.repliedComment.commentId == oldTaskWaitingItemId) ||
                    (it is CommentUserItem
                            && it.comment.commentId == oldTaskWaitingItemId))
        }?.asSequence()?.toMutableList() ?: mutableListOf()
        val findPos = items.indexOfFirst {
            (it is CommentMessageItem &&
                    it.comment.commentId == oldTaskWaitingItemId) ||
                    (it is CommentQuoteItem &&
                            it.comment.commentId == oldTaskWaitingItemId)
        }

        if (findPos < 0) {
            return null
        }

        val oldComment = (items[findPos] as? CommentMessageItem)?.comment
                ?: (items[findPos] as? CommentQuoteItem)?.comment
                ?: return null
        // Example: replyCount 3 plus two replies with status 0 gives a count of 5. A total of 0
        // adds no count row.
        val replyCount = oldComment.replyCount
        // replies with status 0 are added to the reply count
        val totalCount = oldComment.replies
                .count { it.status == 0 } + replyCount

        var offset = findPos + 1
        if (totalCount > 0) {
            items.add(offset++, CommentCountItem(oldComment, totalCount, colorConfig?.colors))
        }
        val repliedText = CommentStyles.buildCommentText(
                colorConfig?.highlight,
                context, comment,
                currentTime, user)

        val textSize = context.resources.getDimension(R.dimen.textBody1)

        // offset advances after each insert, so the count row, reply row and user row end up in
        // that order directly under the comment.
        if (CommentText.exceedsWidth(repliedText, screenSize[0] * 0.6f, commentSetting.commentCollapseMin, textSize)) {
            val textBody = CommentStyles.buildReplyText(
                    colorConfig?.highlight,
                    context, comment,
                    currentTime, user)
            items.add(offset++, CommentReplyItem(comment, oldComment, textBody,
                    CommentStyles.buildCompactText(
                            colorConfig?.highlight,
                            context, comment,
                            currentTime, user),
                    comment.userId == user?.userId,
                    fullInfoComment, commentSetting.commentCollapseMin,
                    extra = colorConfig?.highlight))
        } else {
            items.add(offset++, CommentReplyQuoteItem(comment, oldComment, repliedText,
                    comment.userId == user?.userId,
                    fullInfoComment,
                    extra = colorConfig?.highlight))
        }
        // The user/time row is left out for comments of type USER.
        if (fullInfoComment && oldComment.type != Comment.Type.USER) {
            addCommentTimeItem(context, items, colorConfig, oldComment, currentTime, user, placeholders, offset)
        }
        return items
    }

    /**
     * Removes the comment with id commentId together with its count and user rows. For a reply
     * row, only that row is removed. When no comment matches, it instead lowers or removes the
     * count row of previousNode. Returns null when neither applies.
     */
    fun expandCommentItems(items: List<ListItem>,
                           colorConfig: ThemeConfig2?,
                           commentId: String,
                           previousNode: String?,
                           subType: CommentScreen.SubType,
                           fullInfoComment: Boolean): List<ListItem>? {

        val selectedComment = items.firstOrNull { listItem ->
            listItem is CommentItem
                    && listItem.comment.commentId == commentId
        }

        return when (selectedComment) {
            is CommentMessageItem, is CommentQuoteItem -> {

                // The else branch never runs, because the enclosing branch already matched one of
                // these two types.
                val parentCommentSortType = when (selectedComment) {
                    is CommentMessageItem -> selectedComment.type
                    is CommentQuoteItem -> selectedComment.type
                    else -> return null
                }

                // Counts the rows in the selected comment's section: its sort row and its
                // comments. Header rows count too when the section is USER.
                val commentCountByType = items.map { item ->
                    when (item) {
                        is CommentMessageItem -> if (item.type == parentCommentSortType) 1 else 0
                        is CommentQuoteItem -> if (item.type == parentCommentSortType) 1 else 0
                        is CommentSortItem -> if (item.type == parentCommentSortType) 1 else 0
                        is CommentHeaderItem -> if (parentCommentSortType == CommentSortItem.CommentSortType.USER) 1 else 0
                        else -> 0
                    }
                }.sum()

                // The section's sort row is kept only when the section had at least 3 such rows.
                // Example: a sort row plus one comment gives 2, so removing that comment also
                // removes the sort row.
                val commentListWithoutPrevious = items
                        .filter { listItem ->
                            when (listItem) {
                                is CommentItem ->
                                    listItem.comment.commentId != commentId
                                is CommentCountItem ->
                                    listItem.comment.commentId != commentId
                                is CommentSortItem ->
                                    listItem.type != parentCommentSortType || commentCountByType >= 3
                                is CommentUserItem ->
                                    listItem.comment.commentId != commentId
                                else -> true
                            }
                        }
                        .asSequence()
                        .toMutableList()

                // When no comment row is left, a sub-type row is added. If fewer than 2 rows
                // remain, the sub-type row replaces the whole list.
                if (commentListWithoutPrevious.firstOrNull { it is CommentItem } == null) {
                    //No comments left, add the sub type item
                    val itemExpWithCountList = CommentSubTypeItem(fullInfoComment, subType, colorConfig?.icon)

                    if (commentListWithoutPrevious.size < 2) {
                        listOf(itemExpWithCountList)
                    } else {
                        commentListWithoutPrevious + itemExpWithCountList
                    }
                } else {
                    //Found other comments
                    commentListWithoutPrevious
                }
            }
            is CommentReplyItem, is CommentReplyQuoteItem -> {
                //Reply list
                items.filter { it !== selectedComment }
            }
            else -> {
                //Count list
                if (previousNode != null) {
                    // Expand previous node
                    val previousNodeComment = items.asSequence()
                            .filterIsInstance<CommentCountItem>()
                            .firstOrNull { it.comment.commentId == previousNode }

                    if (previousNodeComment != null) {
                        // A count of 1 removes the count row. A higher count is lowered by one
                        // through withCount, for example 4 becomes 3.
                        if (previousNodeComment.count == 1) {
                            items.filter { listItem ->
                                listItem != previousNodeComment
                            }
                        } else {
                            items.map { listItem ->
                                when {
                                    listItem == previousNodeComment ->
                                        previousNodeComment.withCount(previousNodeComment.count - 1)
                                    else -> listItem
                                }
                            }
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        }
    }

    /**
     * Switches the rows with id commentId from their collapsible form to their full-text quote
     * form. Message rows become quote rows and reply rows become reply-quote rows, keeping their
     * highlighted and expanded flags. Returns null when no row matched.
     */
    fun selectComment(context: Context,
                      currentTime: Long,
                      items: List<ListItem>,
                      colorConfig: ThemeConfig2?,
                      commentId: String,
                      user: User?): List<ListItem>? {
        var hasChanged = false
        val newItems = items.map {
            when {
                it is CommentMessageItem && it.comment.commentId == commentId -> {
                    hasChanged = true
                    CommentQuoteItem(
                            it.comment,
                            CommentStyles.buildCommentText(colorConfig?.highlight,
                                    context, it.comment,
                                    currentTime, user),
                            it.highlighted,
                            it.type,
                            it.expanded,
                            extra = colorConfig?.highlight)
                }
                it is CommentReplyItem && it.comment.commentId == commentId -> {
                    hasChanged = true
                    CommentReplyQuoteItem(it.comment, it.repliedComment,
                            CommentStyles.buildCommentText(colorConfig?.highlight,
                                    context, it.comment,
                                    currentTime, user),
                            it.highlighted,
                            it.expanded,
                            extra = colorConfig?.highlight)
                }
                else -> it
            }
        }

        return if (hasChanged) newItems else null
    }

    /**
     * Inserts one comment at position, followed by its count, first reply and user/time rows.
     * Returns how many rows were inserted, so callers can move past the group. Example: a comment
     * with replies, a total of 5 and fullInfoComment set inserts 4 rows (comment, count, reply,
     * user).
     */
    fun addCommentWithReplies(context: Context,
                              currentTime: Long,
                              screenSize: IntArray,
                              list: MutableList<ListItem>,
                              colorConfig: ThemeConfig2?,
                              comment: Comment,
                              commentSetting: CommentSetting?,
                              user: User?,
                              placeholders: CyclicStringPicker?,
                              position: Int,
                              type: CommentSortItem.CommentSortType,
                              fullInfoComment: Boolean): Int {
        // offset starts at 1 to account for the comment row itself. Each later insert uses
        // position + offset++, which places the rows in order after the comment.
        var offset = 1
        val pressText = CommentStyles.buildCommentText(colorConfig?.highlight,
                context, comment,
                currentTime, user)

        val textSize = context.resources.getDimension(R.dimen.textBody1)
        // Top-level comments are measured against 70% of screenSize[0], while replies use 60%.
        if (CommentText.exceedsWidth(pressText, screenSize[0] * 0.7f, commentSetting.commentCollapseMin, textSize)) {
            list.add(position, CommentMessageItem(comment, comment.comment,
                    CommentStyles.buildCompactText(colorConfig?.highlight,
                            context, comment,
                            currentTime, user),
                    comment.userId == user?.userId,
                    type, fullInfoComment, commentSetting.commentCollapseMin,
                    extra = colorConfig?.highlight))
        } else {
            list.add(position, CommentQuoteItem(comment, pressText, comment.userId == user?.userId,
                    type, fullInfoComment, extra = colorConfig?.highlight))
        }

        if (comment.replies.isEmpty()) {
            // Without replies, the user/time row is added only when suggestReplyCondition is zero
            // or more, the like count reaches it, and full info is on.
            if (commentSetting.suggestReplyCondition >= 0 &&
                    comment.likeCount >= commentSetting.suggestReplyCondition &&
                    fullInfoComment) {
                addCommentTimeItem(context, list, colorConfig, comment, currentTime, user, placeholders, position + offset++)
            }
        } else {
            // The list is not empty here, so exactly one reply is shown inline.
            val replyToComment = minOf(1, comment.replies.size)
            val replyCount = comment.replyCount
            // replies with status 0 are added to the reply count
            val totalCount = comment.replies
                    .count { it.status == 0 } + replyCount

            // The count row shows the replies not shown inline. Example: replyCount 4 plus one
            // status-0 reply gives 5, so the row shows 4. With a total of 1, no count row is
            // added.
            if (totalCount > replyToComment) {
                list.add(
                        position + offset++,
                        CommentCountItem(comment, totalCount - replyToComment, colorConfig?.colors)
                )
            }

            comment.replies.take(replyToComment).forEach {
                val repliedText = CommentStyles.buildCommentText(colorConfig?.highlight,
                        context, it,
                        currentTime, user)
                if (CommentText.exceedsWidth(repliedText, screenSize[0] * 0.6f, commentSetting.commentCollapseMin, textSize)) {
                    val textBody = CommentStyles.buildReplyText(colorConfig?.highlight,
                            context, it,
                            currentTime, user)
                    list.add(position + offset++, CommentReplyItem(it, comment, textBody,
                            CommentStyles.buildCompactText(colorConfig?.highlight,
                                    context, it,
                                    currentTime, user),
                            it.userId == user?.userId,
                            fullInfoComment, commentSetting.commentCollapseMin,
                            extra = colorConfig?.highlight))
                } else {
                    list.add(position + offset++, CommentReplyQuoteItem(it, comment, repliedText,
                            it.userId == user?.userId,
                            fullInfoComment,
                            extra = colorConfig?.highlight))
                }
            }

            if (fullInfoComment) {
                addCommentTimeItem(context, list, colorConfig, comment, currentTime, user, placeholders, position + offset++)
            }
        }
        return offset
    }

    /**
     * Inserts a CommentUserItem with the comment's time relative to currentTime. Each call takes
     * the next placeholder from the picker, so the order of calls decides which placeholder each
     * row gets.
     */
    private fun addCommentTimeItem(context: Context,
                                   itemsCache: MutableList<ListItem>,
                                   colorConfig: ThemeConfig2?,
                                   comment: Comment,
                                   currentTime: Long,
                                   user: User?,
                                   placeholders: CyclicStringPicker?,
                                   position: Int) {
        val userItem = CommentUserItem(comment, comment.getTime(context, currentTime), user, placeholders?.next(), colorConfig?.underline)
        itemsCache.add(position, userItem)
    }

    /**
     * Rebinds every user/time row to newUser. Any such row counts as a change, even when its user
     * is already newUser. Returns null only when the list has no user rows.
     */
    fun bindTimeItemsToUser(items: List<ListItem>, newUser: User?): List<ListItem>? {
        var hasChanged = false
        val newItems = items.map {
            if (it is CommentUserItem) {
                hasChanged = true
                it.withUser(newUser)
            } else {
                it
            }
        }
        return if (hasChanged) newItems else null
    }

    /**
     * Applies the new like state to every comment row and count row whose comment has this id,
     * since both hold a copy of the comment. Returns null when none matched.
     */
    fun updateCommentLike(items: List<ListItem>, commentId: String, isLiked: Boolean): List<ListItem>? {
        var hasChanged = false
        val newItems = items.map {
            when {
                it is CommentItem && it.comment.commentId == commentId -> {
                    hasChanged = true
                    it.withComment(it.comment.withLike(isLiked))
                }
                it is CommentCountItem && it.comment.commentId == commentId -> {
                    hasChanged = true
                    it.withComment(it.comment.withLike(isLiked))
                }
                else -> {
                    it
                }
            }
        }
        return if (hasChanged) newItems else null
    }

    /**
     * Gives each user/time row the next placeholder, in list order, so repeated calls keep cycling
     * through the picker. Returns null when there are no such rows.
     */
    fun bindTimeItemPlaceholders(items: List<ListItem>, placeHolders: CyclicStringPicker): List<ListItem>? {
        var hasChanged = false
        val newItems = items.map {
            if (it is CommentUserItem) {
                hasChanged = true
                it.withDisplayName(placeHolders.next())
            } else {
                it
            }
        }
        return if (hasChanged) newItems else null
    }
}
