/*
 * Holds four lookup arrays, each indexed by a ContentType ordinal, that turn a content type into a
 * small case number for a switch. The arrays are filled once by static initializers when the class
 * loads, and being public static they are shared by every caller. Any constant not assigned in an
 * array reads as 0, since Java zero-fills new int arrays.
 */
package com.welrerel.data.comment;

import com.welrerel.data.ContentTypeResolver;

public final class ContentTypeSwitchMap {
    public static final int[] contentTypeMap;
    static {
        // Sized from values() so every ordinal is a valid index; ARTICLE, VIDEO, POLL, ANSWER and
        // TOPIC get 1 to 5 in that order, here and in contentTypeMap2 and contentTypeMap4.
        contentTypeMap = new int[ContentTypeResolver.ContentType.values().length];
        contentTypeMap[ContentTypeResolver.ContentType.ARTICLE.ordinal()] = 1;
        contentTypeMap[ContentTypeResolver.ContentType.VIDEO.ordinal()] = 2;
        contentTypeMap[ContentTypeResolver.ContentType.POLL.ordinal()] = 3;
        contentTypeMap[ContentTypeResolver.ContentType.ANSWER.ordinal()] = 4;
        contentTypeMap[ContentTypeResolver.ContentType.TOPIC.ordinal()] = 5;
    }

    public static final int[] contentTypeMap2;
    static {
        contentTypeMap2 = new int[ContentTypeResolver.ContentType.values().length];
        contentTypeMap2[ContentTypeResolver.ContentType.ARTICLE.ordinal()] = 1;
        contentTypeMap2[ContentTypeResolver.ContentType.VIDEO.ordinal()] = 2;
        contentTypeMap2[ContentTypeResolver.ContentType.POLL.ordinal()] = 3;
        contentTypeMap2[ContentTypeResolver.ContentType.ANSWER.ordinal()] = 4;
        contentTypeMap2[ContentTypeResolver.ContentType.TOPIC.ordinal()] = 5;
    }

    public static final int[] contentTypeMap3;
    static {
        // Only ARTICLE and VIDEO are mapped in this array; POLL, ANSWER and TOPIC read as 0, which
        // matches neither case number 1 nor 2.
        contentTypeMap3 = new int[ContentTypeResolver.ContentType.values().length];
        contentTypeMap3[ContentTypeResolver.ContentType.ARTICLE.ordinal()] = 1;
        contentTypeMap3[ContentTypeResolver.ContentType.VIDEO.ordinal()] = 2;
    }

    public static final int[] contentTypeMap4;
    static {
        contentTypeMap4 = new int[ContentTypeResolver.ContentType.values().length];
        contentTypeMap4[ContentTypeResolver.ContentType.ARTICLE.ordinal()] = 1;
        contentTypeMap4[ContentTypeResolver.ContentType.VIDEO.ordinal()] = 2;
        contentTypeMap4[ContentTypeResolver.ContentType.POLL.ordinal()] = 3;
        contentTypeMap4[ContentTypeResolver.ContentType.ANSWER.ordinal()] = 4;
        contentTypeMap4[ContentTypeResolver.ContentType.TOPIC.ordinal()] = 5;
    }
}
