/*
 * Turns RecyclerView drag and swipe gestures into UIEvents on a PublishSubject for subscribers to
 * observe. Long-press drags move vertically, and swipes work in either horizontal direction. Each
 * move reports source and target adapter positions, and each swipe reports the holder's index.
 * onMove returns false, so reordering is left to whoever handles the events. The dragged holder is
 * kept from drag start until the idle state, when an idle event is emitted and the holder is told
 * the drag stopped.
 */
package com.galterix.rewandroid.ui.favorites

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

import com.galterix.rewandroid.event.ListItemIdle
import com.galterix.rewandroid.event.ListItemMove
import com.galterix.rewandroid.event.ListItemSwiped
import com.galterix.rewandroid.event.UIEvent
import com.galterix.rewandroid.interfaces.IndexableViewHolder
import com.galterix.rewandroid.ui.common.search_results_list.view_holders.DraggableListingViewHolder

import io.reactivex.subjects.PublishSubject

class ItemTouchAdapter : ItemTouchHelper.Callback() {
  /**
   * A PublishSubject replays nothing, so subscribers see only events emitted after they subscribe.
   */
  val itemTouchObservable : PublishSubject<UIEvent> = PublishSubject.create()
  private var selectedItem: DraggableListingViewHolder? = null

  override fun isItemViewSwipeEnabled(): Boolean {
    return true
  }

  override fun isLongPressDragEnabled(): Boolean {
    return true
  }

  override fun getMovementFlags(recyclerView: RecyclerView,
      viewHolder: RecyclerView.ViewHolder): Int {

    val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
    val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
    return makeMovementFlags(dragFlags, swipeFlags)
  }

  override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    // A swipe on a holder that is not an IndexableViewHolder emits nothing.
    if(viewHolder is IndexableViewHolder){
      itemTouchObservable.onNext(ListItemSwiped(viewHolder.index))
    }
  }

  override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
      target: RecyclerView.ViewHolder): Boolean {

    itemTouchObservable.onNext(ListItemMove(viewHolder.adapterPosition,
        target.adapterPosition))
    return false
  }

  override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
    super.onSelectedChanged(viewHolder, actionState)

    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
      // Every dragged holder must be a DraggableListingViewHolder, or this cast throws
      // ClassCastException.
      selectedItem = viewHolder as DraggableListingViewHolder
      selectedItem?.onDragStart()
    }

    // The null check limits the idle event to the end of a drag; a swipe settling back to idle
    // leaves selectedItem null and emits nothing.
    if (selectedItem != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
      itemTouchObservable.onNext(ListItemIdle())
      selectedItem?.onDragStop()
      selectedItem = null
    }
  }
}
