/*
 * Callback for a click on an adapter item, given the item's position.
 */
package app.core.listener;

public interface ItemClickListener {
    void onItemClick(int position);
}
