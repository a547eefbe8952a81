package com.welrerel.repository.model.config

/**
 * Base interface for all Configs
 */
interface Config
