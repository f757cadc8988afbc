package com.lanretia.ovulationcalendar;

import java.util.Date;

/**
 * Reports a chosen date.
 */
public interface DateListener {
	/**Reports that a date was chosen.
	 * @param date the chosen date
	 */
	void onDateSelected(Date date);
}
