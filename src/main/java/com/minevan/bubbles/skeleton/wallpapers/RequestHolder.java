/*
 * A mutable slot for one Glide Request: null until set, and each setRequest replaces the previous
 * one.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import com.bumptech.glide.request.Request;

/**
 * Holds the Glide request of a RequestTarget.
 */
public class RequestHolder
{
    private Request request;

    public Request getRequest()
    {
        return request;
    }

    public void setRequest(Request request)
    {
        this.request = request;
    }
}
