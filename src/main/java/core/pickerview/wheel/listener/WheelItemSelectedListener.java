// Selection callback of a WheelView under the picker library's other package name; the same
// contract as com.contrarywind.listener.OnItemSelectedListener, so WheelView accepts it directly.
package core.pickerview.wheel.listener;

import com.contrarywind.listener.OnItemSelectedListener;

public interface WheelItemSelectedListener extends OnItemSelectedListener {
}
