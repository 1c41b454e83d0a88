package com.bignerdranch.expandablerecyclerview.Listener;

/**
 * An interface to notify you when the item expands or collapses.
 */
public interface ParentItemExpandCollapseListener {
    /**
     * Called when you item expands.
     */
    void onParentItemExpanded(int position);

    /**
     * Called when you item collapses.
     */
    void onParentItemCollapsed(int position);
}
