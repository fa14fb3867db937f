/*
 * Built by the forum session store, whose methods leave data null whenever success is false.
 */
package com.wellaren.manager.forum;

/**
 * What one forum call gave: its data on success, or the forum's message.
 */
public final class ServiceResult<T> {
    public boolean success;
    public T data;
    public String message;
}
