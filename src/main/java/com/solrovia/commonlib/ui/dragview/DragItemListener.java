package com.solrovia.commonlib.ui.dragview;

/** Told when a dragged item of a DragRecyclerView moves from one position to another. */
public interface DragItemListener {
	void onItemMove(int from, int to);
}
