/*
 * Callback for a touch on the sandbox view; it carries no arguments.
 */
package com.project.devvn.xmasphotoframe.event;

public interface IOnSandboxViewTouchListener {
    void onSandboxViewTouch();
}
