/*
 * Bridges a DatePickerDialog to a DatePickerInterface: showDialog builds a dialog with this object
 * as listener, and onDateSet forwards the picked date unchanged.
 */
package sr.ryap.library.util.date;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.DatePicker;

public class CustomDatePicker implements DatePickerDialog.OnDateSetListener {

    private Activity activity;
    private DatePickerInterface datePickerInterface;

    /**
     * Leaves both fields null, so showDialog and onDateSet depend on the two-argument constructor
     * having been used.
     */
    public CustomDatePicker() {	}

    public CustomDatePicker(DatePickerInterface datePickerInterface, Activity activity) {
        this.datePickerInterface = datePickerInterface;
        this.activity = activity;

    }

    public Dialog showDialog(int year, int month, int day) {
        return new DatePickerDialog(activity, this, year, month, day);
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        datePickerInterface.datePickerDialog(view, year, month, dayOfMonth);
    }
}
