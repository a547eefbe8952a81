package com.welrerel.repository.model

/**
 * Model abstract cho body cua Content
 */

interface ContentBody
