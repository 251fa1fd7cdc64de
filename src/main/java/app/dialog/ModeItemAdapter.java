package app.dialog;

/**
 * Feeds the wheel the mode picker's item list, reading dialog.items on every call, so wheel row i
 * shows items.get(i).
 */
public class ModeItemAdapter implements com.contrarywind.adapter.WheelAdapter {
    public final ModePickerDialog dialog;

    public ModeItemAdapter(ModePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getItemsCount() {
        return dialog.items.size() ;
    }

    @Override
    public Object getItem(int index) {
        return dialog.items.get(index);
    }
}
