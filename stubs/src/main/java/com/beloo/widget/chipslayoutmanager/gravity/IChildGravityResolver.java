/* Stand-in for ChipsLayoutManager's gravity resolver: the gravity of the item at a position in its row. */
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {
    int getItemGravity(int position);
}
