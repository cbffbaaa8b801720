package gartevex.android.views;

/**
 * The common base of the list beans (DropItemsBean). It holds nothing: no caller uses a member
 * of it.
 */
public class BaseBean {
}
