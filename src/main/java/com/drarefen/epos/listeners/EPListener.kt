package com.drarefen.epos.listeners

/**
 * Common type of every SDK listener, so managers can keep and notify them through the list
 * helpers of ListenerExt.
 */
interface EPListener
