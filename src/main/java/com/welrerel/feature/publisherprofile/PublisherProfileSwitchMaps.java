package com.welrerel.feature.publisherprofile;

import com.welrerel.data.ContentTypeResolver.ContentType;

/**
 * Maps enum ordinals to the case numbers used by switch statements.
 */
public final class PublisherProfileSwitchMaps {

    /**
     * Entries are indexed by ordinal, so reordering an enum is harmless. Any constant not assigned
     * below, such as a ProfileAction other than FOLLOWING, stays 0, a value no mapping here uses.
     */
    public static final int[] contentTypeCases = new int[ContentType.values().length];

    public static final int[] followStatusCases;

    static {
        contentTypeCases[ContentType.ARTICLE.ordinal()] = 1;
        contentTypeCases[ContentType.VIDEO.ordinal()] = 2;
        contentTypeCases[ContentType.POLL.ordinal()] = 3;
        contentTypeCases[ContentType.QUESTION.ordinal()] = 4;
        followStatusCases = new int[PublisherProfileContract.ProfileAction.values().length];
        followStatusCases[PublisherProfileContract.ProfileAction.FOLLOWING.ordinal()] = 1;
    }
}
