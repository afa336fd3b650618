package com.peldelix.sdk;

/**
 * The callback Unity hands to UnitySDK's save calls: the same as Peldelix.OperationObserver.
 */
public interface UnityOperationObserver extends Peldelix.OperationObserver {
}
