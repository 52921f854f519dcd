package com.ralsavel.sdk.view.widget.pullable;

/**
 * The content of a PullToRefreshLayout says when it may be pulled.
 */
public interface Pullable {
    /** At the top of its content: pulling down reloads. */
    boolean canPullDown();

    /** At the end of its content: pulling up loads the next page. */
    boolean canPullUp();
}
