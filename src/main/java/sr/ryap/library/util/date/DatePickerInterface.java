/*
 * Callback that receives the date chosen in a picker dialog.
 */
package sr.ryap.library.util.date;

import android.widget.DatePicker;

public interface DatePickerInterface {

    void datePickerDialog(DatePicker view, int year, int month, int dayOfMonth);
}
