package com.jallatix.swipe.adapters;

/**
 * The same swipe adapter as BaseSwipeAdapter, under the name CollectNewsActivity uses.
 */
public abstract class BaseAdapter2 extends BaseSwipeAdapter {
}
