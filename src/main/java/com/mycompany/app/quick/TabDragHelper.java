package com.mycompany.app.quick;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Drags the items of a list (tabs of the tab bar, quick-access entries) for an ItemTouchHelper.
 * The owner starts a drag with ItemTouchHelper.startDrag. With canDrop, an item held over the
 * middle of another one is dropped onto it when let go, and in a single-row or single-column list
 * an item can be swiped off the list.
 */
public class TabDragHelper extends ItemTouchHelper.Callback
{
    public interface TabDragListener
    {
        // The held item passed the item at viewType: true when the list moved it there.
        boolean onDragOver(int pos, int viewType);

        // The held item was let go over the middle of the item at viewType.
        void onDragSwap(int pos, int viewType);

        // ItemTouchHelper's state: 0 idle, 1 swiping, 2 dragging.
        void onDragStateChanged(int state);

        // The held item was let go at pos after a drag, or swiped off the list from pos.
        void onDragEnd(int pos);

        // The list scrolled by pos pixels because the held item reached its edge.
        void onDragScroll(int pos);
    }

    // The held item, and the item it is held over for a drop onto it.
    public View dragView;
    public View dragTarget;
    public TabDragListener dragListener;

    private final boolean mCanDrop;
    private int mState;
    private int mDragFrom = -1;
    private int mDropTarget = -1;

    public TabDragHelper(View dragView, View dragTarget, boolean canDrop, TabDragListener listener)
    {
        this.dragView = dragView;
        this.dragTarget = dragTarget;
        mCanDrop = canDrop;
        dragListener = listener;
    }

    public void release()
    {
        setTarget(null, -1);
        dragView = null;
        dragListener = null;
    }

    // 1 for a single row, 2 for a single column, 0 for a grid.
    private static int getLine(RecyclerView recyclerView)
    {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager && ((GridLayoutManager) manager).getSpanCount() > 1)
        {
            return 0;
        }
        if (manager instanceof LinearLayoutManager)
        {
            return ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL ? 1 : 2;
        }
        return 0;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        int line = getLine(recyclerView);
        int drag;
        int swipe = 0;
        if (line == 1)
        {
            drag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            if (mCanDrop)
            {
                swipe = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        }
        else if (line == 2)
        {
            drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            if (mCanDrop)
            {
                swipe = ItemTouchHelper.START | ItemTouchHelper.END;
            }
        }
        else
        {
            drag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(drag, swipe);
    }

    @Override
    public boolean isLongPressDragEnabled()
    {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
        return mCanDrop;
    }

    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder)
    {
        // Checked early, so chooseDropTarget sees the held item while it covers a neighbour.
        return 0.1f;
    }

    /**
     * Where the held item's centre lies on the target (0 at its start, 1 at its end): with canDrop
     * the middle half keeps it over the target for a drop onto it, past that it moves there.
     */
    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected,
            List<RecyclerView.ViewHolder> dropTargets, int curX, int curY)
    {
        View view = selected.itemView;
        float centerX = curX + view.getWidth() / 2f;
        float centerY = curY + view.getHeight() / 2f;
        RecyclerView.ViewHolder over = null;
        for (RecyclerView.ViewHolder target : dropTargets)
        {
            View item = target.itemView;
            if (centerX >= item.getLeft() && centerX < item.getRight() && centerY >= item.getTop()
                    && centerY < item.getBottom())
            {
                over = target;
                break;
            }
        }
        if (over == null)
        {
            setTarget(null, -1);
            return null;
        }
        View item = over.itemView;
        boolean horizontal = Math.abs(curX - view.getLeft()) >= Math.abs(curY - view.getTop());
        float part = horizontal ? (centerX - item.getLeft()) / item.getWidth()
                : (centerY - item.getTop()) / item.getHeight();
        boolean after = over.getAdapterPosition() > selected.getAdapterPosition();
        if (mCanDrop)
        {
            if (part >= 0.25f && part <= 0.75f)
            {
                setTarget(item, over.getAdapterPosition());
                return null;
            }
            setTarget(null, -1);
            return (after ? part > 0.75f : part < 0.25f) ? over : null;
        }
        return (after ? part > 0.5f : part < 0.5f) ? over : null;
    }

    private void setTarget(View view, int position)
    {
        if (dragTarget != view)
        {
            if (dragTarget != null)
            {
                dragTarget.setAlpha(1.0f);
            }
            if (view != null)
            {
                view.setAlpha(0.5f);
            }
            dragTarget = view;
        }
        mDropTarget = position;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target)
    {
        if (dragListener == null)
        {
            return false;
        }
        return dragListener.onDragOver(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
            RecyclerView.ViewHolder target, int toPos, int x, int y)
    {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // A later drop onto an item takes the held item from where it now is.
        mDragFrom = toPos;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
        if (dragListener != null)
        {
            dragListener.onDragEnd(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
        {
            mState = actionState;
            if (viewHolder != null)
            {
                dragView = viewHolder.itemView;
                mDragFrom = viewHolder.getAdapterPosition();
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG)
                {
                    dragView.setScaleX(1.1f);
                    dragView.setScaleY(1.1f);
                }
            }
        }
        else if (mDropTarget != -1 && mDragFrom != -1 && dragListener != null)
        {
            // A drop onto an item is told before the idle state, which would otherwise save the
            // order as a plain move.
            int target = mDropTarget;
            setTarget(null, -1);
            dragListener.onDragSwap(mDragFrom, target);
        }
        if (dragListener != null)
        {
            dragListener.onDragStateChanged(actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        super.clearView(recyclerView, viewHolder);
        View view = viewHolder.itemView;
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setAlpha(1.0f);
        setTarget(null, -1);
        dragView = null;
        boolean dragged = mState == ItemTouchHelper.ACTION_STATE_DRAG;
        mState = ItemTouchHelper.ACTION_STATE_IDLE;
        mDragFrom = -1;
        if (dragged && dragListener != null)
        {
            dragListener.onDragEnd(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
        {
            // A swiped item fades as it leaves.
            float size = getLine(recyclerView) == 1 ? viewHolder.itemView.getHeight() : viewHolder.itemView.getWidth();
            float moved = Math.max(Math.abs(dX), Math.abs(dY));
            viewHolder.itemView.setAlpha(size > 0 ? Math.max(0.0f, 1.0f - moved / size) : 1.0f);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds,
            int totalSize, long msSinceStartScroll)
    {
        int scroll = super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize,
                msSinceStartScroll);
        if (scroll != 0 && dragListener != null)
        {
            dragListener.onDragScroll(scroll);
        }
        return scroll;
    }
}
