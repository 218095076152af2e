package com.fenvetia.android.picstitchcollage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Today's date in a few written forms, for the text screen's date list.
public class DateListProvider {
    private static final String[] FORMATS = {"d MMMM yyyy", "MMMM d, yyyy", "EEEE, d MMMM", "dd/MM/yyyy",
            "MM/dd/yyyy", "yyyy-MM-dd"};

    public String[] getDates() {
        Date today = new Date();
        String[] dates = new String[FORMATS.length];
        for (int i = 0; i < FORMATS.length; i++)
            dates[i] = new SimpleDateFormat(FORMATS[i], Locale.getDefault()).format(today);
        return dates;
    }
}
