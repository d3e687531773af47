package com.velvonex.sdk.database.api;

import io.reactivex.functions.Consumer;

/**
 * Receives the result of an account store query on the main thread.
 */
public interface CustomizeConsumer<T> extends Consumer<T> {
}
