/*
 * The constructor attaches an ItemTouchHelper whose callback allows dragging in all four
 * directions and no swiping. On each move it passes the two adapter positions to the adapter when
 * that adapter implements DragItemListener. That adapter has to reorder its data and notify the
 * move itself, because nothing here touches the data.
 */
package com.solrovia.commonlib.ui.dragview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

/** A RecyclerView whose items are reordered by a long-press drag; an adapter that is a DragItemListener is told each move. */
public class DragRecyclerView extends RecyclerView {

	public DragRecyclerView(Context context) {
		this(context, null);
	}

	public DragRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new ItemTouchHelper(new ItemTouchHelper.Callback() {
			@Override
			public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
				int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
				// The swipe flags are 0, so onSwiped is not reached and is left empty.
				return makeMovementFlags(drag, 0);
			}

			@Override
			public boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to) {
				// Returning false for any other adapter tells ItemTouchHelper that no move
				// happened.
				if (getAdapter() instanceof DragItemListener) {
					((DragItemListener) getAdapter()).onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
					return true;
				}
				return false;
			}

			@Override
			public void onSwiped(ViewHolder viewHolder, int direction) {
			}
		}).attachToRecyclerView(this);
	}
}
