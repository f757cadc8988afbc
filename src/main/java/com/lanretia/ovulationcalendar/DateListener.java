package com.lanretia.ovulationcalendar;

import java.util.Date;

/**
 * 選定した日付を通知する。
 */
public interface DateListener {
	/**日付の選択を通知する。
	 * @param date 選定した日付
	 */
	void onDateSelected(Date date);
}
