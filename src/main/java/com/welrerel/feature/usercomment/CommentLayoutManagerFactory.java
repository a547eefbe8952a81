/*
 * Supplies the comment list's layout manager by calling UserCommentModule on each get(). Nothing
 * is kept between calls, and a null from the module raises a NullPointerException.
 */
package com.welrerel.feature.usercomment;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommentLayoutManagerFactory
        implements Factory<BaseLinearLayoutManager> {
    private final UserCommentModule module;

    public CommentLayoutManagerFactory(UserCommentModule userCommentModule) {
        module = userCommentModule;
    }

    @Override
    public BaseLinearLayoutManager get() {
        return provideLayoutManager();
    }

    public BaseLinearLayoutManager provideLayoutManager() {
        // The module method takes no arguments, so everything the layout manager needs has to come
        // from the module itself.
        return Preconditions.checkNotNull(module.provideCommentLayoutManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static CommentLayoutManagerFactory create(UserCommentModule userCommentModule) {
        return new CommentLayoutManagerFactory(userCommentModule);
    }
}
