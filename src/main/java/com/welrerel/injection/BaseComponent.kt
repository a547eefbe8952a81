package com.welrerel.injection

/**
 * The common type of a screen's child graph. SettingDialogComponent extends it; no member of it is
 * called.
 */
interface BaseComponent
