package com.welrerel.feature.logindialog;

/**
 * The login dialogs' child graph, as they use it: Kotlin callers read it both as
 * {@code component.presenter} and as {@code component.getPresenter()}, which only a Java getter
 * allows.
 */
public interface LoginDialogComponent {
    LoginContract.Presenter getPresenter();
}
