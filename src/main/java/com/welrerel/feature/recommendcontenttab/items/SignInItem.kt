package com.welrerel.feature.recommendcontenttab.items

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.GravityStyle

/**
 * The row asking a signed-out user to sign in for a personal feed, in the theme's colors.
 */
class SignInItem(val style: GravityStyle?) : ListItem {

    fun withTheme(style: GravityStyle?) = SignInItem(style)

    override fun equals(other: Any?): Boolean = other is SignInItem

    override fun hashCode(): Int = SignInItem::class.java.hashCode()
}
