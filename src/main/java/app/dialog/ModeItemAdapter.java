package app.dialog;

/**
 * Reads the dialog's list on every call instead of keeping its own copy.
 */
public class ModeItemAdapter implements n1.j.a.a.a {
    public final ModePickerDialog dialog;

    public ModeItemAdapter(ModePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int a() {
        return dialog.items.size() ;
    }

    @Override
    public Object getItem(int index) {
        return dialog.items.get(index);
    }
}
