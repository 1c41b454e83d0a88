/*
 * Callback interface that receives an item's position when it expands or collapses.
 */
package com.bignerdranch.expandablerecyclerview.Listener;

public interface ExpandCollapseListener {
    void onRecyclerViewItemExpanded(int position);
    void onRecyclerViewItemCollapsed(int position);
}
