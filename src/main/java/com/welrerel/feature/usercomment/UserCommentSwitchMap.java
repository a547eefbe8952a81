/*
 * Fills a table once, when the class loads, that is indexed by ContentType ordinal and holds the
 * values 1 to 5 for five named constants.
 */
package com.welrerel.feature.usercomment;

import com.welrerel.data.ContentTypeResolver;

// Maps each content type to its case index for switch statements over content types.
public final class UserCommentSwitchMap {
    /**
     * The array is sized to the number of enum constants, so every ordinal is a valid index. Any
     * constant not set in the block below keeps the array default of 0.
     */
    public static final int[] $SwitchMap$com$epi$data$ContentTypeResolver$ContentType =
            new int[ContentTypeResolver.ContentType.values().length];

    static {
        // Slots are chosen by ordinal(), so adding or reordering constants moves the slots. Each
        // value still stays tied to its name, so for example VIDEO always reads 2.
        $SwitchMap$com$epi$data$ContentTypeResolver$ContentType[ContentTypeResolver.ContentType.ARTICLE.ordinal()] = 1;
        $SwitchMap$com$epi$data$ContentTypeResolver$ContentType[ContentTypeResolver.ContentType.VIDEO.ordinal()] = 2;
        $SwitchMap$com$epi$data$ContentTypeResolver$ContentType[ContentTypeResolver.ContentType.POLL.ordinal()] = 3;
        $SwitchMap$com$epi$data$ContentTypeResolver$ContentType[ContentTypeResolver.ContentType.TOPIC.ordinal()] = 4;
        $SwitchMap$com$epi$data$ContentTypeResolver$ContentType[ContentTypeResolver.ContentType.ANSWER.ordinal()] = 5;
    }
}
