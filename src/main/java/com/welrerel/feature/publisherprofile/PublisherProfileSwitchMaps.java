package com.welrerel.feature.publisherprofile;

import com.welrerel.data.Content;

/**
 * Maps enum ordinals to the case numbers used by switch statements.
 */
public final class PublisherProfileSwitchMaps {

    /**
     * Entries are indexed by ordinal, so reordering an enum is harmless. Any constant not assigned
     * below, such as a FollowStatus other than FOLLOWING, stays 0, a value no mapping here uses.
     */
    public static final int[] contentTypeCases = new int[Content.Type.values().length];

    public static final int[] followStatusCases;

    static {
        contentTypeCases[Content.Type.ARTICLE.ordinal()] = 1;
        contentTypeCases[Content.Type.VIDEO.ordinal()] = 2;
        contentTypeCases[Content.Type.POLL.ordinal()] = 3;
        contentTypeCases[Content.Type.QUESTION.ordinal()] = 4;
        followStatusCases = new int[PublisherProfileContract.FollowStatus.values().length];
        followStatusCases[PublisherProfileContract.FollowStatus.FOLLOWING.ordinal()] = 1;
    }
}
