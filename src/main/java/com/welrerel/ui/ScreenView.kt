package com.welrerel.ui

import com.welrerel.di.HasComponent

/** A view opened for a Screen that hands out its component (UserContentOptionDialogFragment overrides [component]). */
interface ScreenView : HasComponent<Any>
