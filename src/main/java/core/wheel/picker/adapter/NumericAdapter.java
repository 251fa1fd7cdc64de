// Wheel item source for a range of whole numbers (the role of the picker library's numeric adapter).
package core.wheel.picker.adapter;

import com.contrarywind.adapter.WheelAdapter;

/**
 * Items are minValue..maxValue inclusive, so index 0 is minValue; new NumericAdapter(0, 23) gives
 * 24 items whose index equals the value.
 */
public class NumericAdapter implements WheelAdapter<Integer> {
    public final int minValue;
    public final int maxValue;

    public NumericAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public Integer getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        return 0;
    }

    @Override
    public int indexOf(Integer o) {
        return o == null ? -1 : o - minValue;
    }
}
