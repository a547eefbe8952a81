package com.welrerel.ui

/** A view opened for a Screen (UserContentOptionDialogFragment); it takes no members from it. */
interface ScreenView
