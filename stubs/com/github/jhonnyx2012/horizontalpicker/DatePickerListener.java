// Stand-in for the horizontal date picker's listener (com.github.jhonnyx2012.horizontalpicker), not served.
package com.github.jhonnyx2012.horizontalpicker;

import org.joda.time.DateTime;

public interface DatePickerListener {
    void onDateSelected(DateTime dateSelected);
}
