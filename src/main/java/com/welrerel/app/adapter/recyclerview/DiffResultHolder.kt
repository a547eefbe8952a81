/*
 * Pairs a new item list with its optional precomputed diff result.
 */
package com.welrerel.app.adapter.recyclerview

import android.support.v7.util.DiffUtil

class DiffResultHolder(val items: List<ListItem>, val diffResult: DiffUtil.DiffResult?)
