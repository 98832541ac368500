/*
 * A horizontal RecyclerView that works as a number picker, listing every value from min to max by
 * step. onScrolled adds each horizontal delta to m_scroll_offset. When scrolling goes idle, the
 * listener snaps to the nearest item using m_element_width, which is measured in a run posted from
 * init. Once a snap leaves the offset on an item boundary, the next idle state reports that item's
 * value to the registered listener. getValue and setValue convert between value and offset with
 * the same width, so they depend on that measurement having happened.
 */
package com.drarefen.app.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.app.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalNumberPicker extends RecyclerView {
    /**
     * Created in init and refilled by remakeList whenever min, max or step changes.
     */
    private NumberPickerAdapter m_adapter;

    private int m_min;
    private int m_max;
    private int m_step;
    /**
     * Width of item 0, used as the width of every item; it stays 0 until the posted run in init
     * finds item 0, and snapping is skipped while it is 0.
     */
    private int m_element_width;
    /**
     * Sum of all horizontal deltas; divided by m_element_width it gives the centred item's index,
     * e.g. 250 / 100 = index 2.
     */
    private int m_scroll_offset = 0;
    private OnHorizontalNumberScrollListener m_listener;
    private OnScrollListener m_rv_scroll_listener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Acts only once scrolling has fully stopped, and only after the item width is known,
            // which also avoids a modulo by zero.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && m_element_width != 0) {
                // Snap to item
                if (m_scroll_offset % m_element_width != 0) {
                    // Width 100 and offset 230 give 30, which is at most half the width, so the
                    // picker scrolls back 30 to 200; offset 280 gives 80, so it scrolls forward 20
                    // to 300. A negative remainder is not snapped.
                    final int compensation = m_scroll_offset % m_element_width;
                    if (compensation > 0) {
                        // The snap scroll is posted rather than started inside this callback; it
                        // ends in another idle state whose remainder is 0, and that state notifies
                        // the listener.
                        HorizontalNumberPicker.this.post(new Runnable() {
                            @Override
                            public void run() {
                                if (compensation <= HorizontalNumberPicker.this.m_element_width / 2) {
                                    HorizontalNumberPicker.this.smoothScrollBy(-compensation, 0);
                                } else {
                                    HorizontalNumberPicker.this.smoothScrollBy(HorizontalNumberPicker.this.m_element_width - compensation, 0);
                                }
                            }
                        });
                    }
                } else {
                    // scrolled to an item
                    HorizontalNumberPicker.this.notifyOnScroll(m_scroll_offset / m_element_width);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // m_scroll_offset is written only here and in its initializer, so remakeList does not
            // reset it.
            m_scroll_offset += dx;
        }
    };

    public HorizontalNumberPicker(Context context) {
        super(context);
        init();
    }

    public HorizontalNumberPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalNumberPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        m_adapter = new NumberPickerAdapter(getContext());
        this.setAdapter(m_adapter);

        // Defaults give the values 0 to 10, i.e. 11 items.
        m_min = 0;
        m_max = 10;
        m_step = 1;

        remakeList();

        this.addOnScrollListener(m_rv_scroll_listener);

        // Item widths are only known after layout, so the measuring and the edge padding wait for
        // a posted run. A picker that was not laid out (inside a hidden parent) has no item 0 yet
        // and is left as it is.
        this.post(new Runnable() {
            @Override
            public void run() {
                ViewHolder firstItem = findViewHolderForAdapterPosition(0);
                if (firstItem == null) {
                    return;
                }
                // Every position is later computed from this single width.
                m_element_width = firstItem.itemView.getMeasuredWidth();

                HorizontalNumberPicker.this.addItemDecoration(new ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View child, RecyclerView parent, State state) {
                        if (parent.getChildAdapterPosition(child) == 0) {
                            // Left padding on item 0 equals half the picker width minus half the
                            // item width (600 and 100 give 250), so an offset of 0 centres the
                            // first item.
                            outRect.left = HorizontalNumberPicker.this.getMeasuredWidth() / 2 - child.getMeasuredWidth() / 2;
                        }
                    }
                });

                HorizontalNumberPicker.this.addItemDecoration(new ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View child, RecyclerView parent, State state) {
                        // Matching right padding on the last item lets it be scrolled to the
                        // centre too.
                        if (parent.getChildAdapterPosition(child) == m_adapter.getItemCount() - 1) {
                            outRect.right = HorizontalNumberPicker.this.getMeasuredWidth() / 2 - child.getMeasuredWidth() / 2;
                        }
                    }
                });

                // Rebinds the items so the newly added decorations are applied.
                m_adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each setter rebuilds the list at once; a min above max yields an empty list.
     */
    public void setMin(int min) {
        m_min = min;
        remakeList();
    }

    public void setMax(int max) {
        m_max = max;
        remakeList();
    }

    public void setStep(int step) {
        m_step = step;
        remakeList();
    }

    private void remakeList() {
        List<Integer> list_values = new ArrayList<Integer>();

        list_values.clear();
        // Min 0, max 10 and step 3 give 0, 3, 6, 9; max is included only when it falls on a step.
        for (int i = m_min; i <= m_max; i += m_step) {
            list_values.add(i);
        }

        // The adapter keeps this freshly built list as its own.
        m_adapter.setValues(list_values);
        m_adapter.notifyDataSetChanged();
    }

    public int getValue() {
        // Uses the same index-to-value formula as notifyOnScroll: width 100, offset 300, step 5
        // and min 10 give 3 * 5 + 10 = 25.
        return (m_scroll_offset / m_element_width) * m_step + m_min;
    }

    public void setValue(int value) {
        setValue(value, false);
    }

    public void setValue(final int value, boolean animated) {
        // Clamps to [min, max] only; a value between steps rounds down to the lower step in the
        // division below.
        final int position = Math.max(m_min, Math.min(m_max, value));

        // Posted, so it is queued after the measuring run that init posted earlier.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (animated) {
                    // Scrolls by target offset minus current offset: min 0, step 2, width 100 and
                    // value 7 give index 3, target 300, and from offset 120 a scroll of 180.
                    HorizontalNumberPicker.this.smoothScrollBy(((position - m_min) / m_step) * m_element_width - m_scroll_offset, 0);
                } else {
                    HorizontalNumberPicker.this.scrollBy(((position - m_min) / m_step) * m_element_width - m_scroll_offset, 0);
                }
            }
        });
    }

    public void setOnScrollListener(OnHorizontalNumberScrollListener listener) {
        m_listener = listener;
    }

    /**
     * Turns an item index into its value before calling the listener; does nothing when no
     * listener is set.
     */
    public void notifyOnScroll(int index) {
        if (m_listener != null) {
            int value = index * m_step + m_min;
            m_listener.onScroll(value);
        }
    }

    /**
     * Receives the picked value, not the item index.
     */
    public interface OnHorizontalNumberScrollListener {
        void onScroll(int value);
    }

    /**
     * Inflates one text item per value in m_list_values.
     */
    private class NumberPickerAdapter extends RecyclerView.Adapter<NumberPickerAdapter.NumberPickerViewHolder> {
        private List<Integer> m_list_values;
        private Context m_ctx;

        NumberPickerAdapter(Context ctx) {
            m_ctx = ctx;
        }

        private void setValues(List<Integer> values) {
            m_list_values = values;
        }

        @NonNull
        @Override
        public NumberPickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(m_ctx).inflate(R.layout.item_number_picker_view, parent, false);
            return new NumberPickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull NumberPickerViewHolder holder, final int position) {
            holder.setNumber(m_list_values.get(position));
        }

        @Override
        public int getItemCount() {
            // m_list_values is set by remakeList in init before any layout, so it is never read
            // while unset.
            return m_list_values.size();
        }

        class NumberPickerViewHolder extends RecyclerView.ViewHolder {
            private TextView m_tv_number;

            NumberPickerViewHolder(View v) {
                super(v);

                m_tv_number = v.findViewById(R.id.tv_number);
            }

            private void setNumber(int number) {
                m_tv_number.setText(number + "");
            }
        }
    }
}
