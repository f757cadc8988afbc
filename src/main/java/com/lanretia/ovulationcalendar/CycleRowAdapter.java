/*
 * Shows one cycle-history card per day entry, with entries loaded as JSON when the adapter is
 * built: a positive dayKey loads a single day's entry, otherwise a month picked by monthOffset.
 * Each entry is a JSONArray whose item 0 is a day number and item 1 a stats array. bindItem reads
 * the stats and calls addRow for each set field, adding one icon-and-text line per field. Cards
 * are bound only after markReady, and getView inflates a new card on every call. Tapping a card
 * toggles its details row, and tapping that row's info image starts DayActivity for the day.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class CycleRowAdapter extends BaseAdapter implements View.OnClickListener {

	protected final boolean hasHeader = false;
	protected final boolean hasFooter = false;
	protected LayoutInflater inflater = null;
	int itemLayoutId = R.layout.cycle_row_item;
	int rowLayoutId = R.layout.cycle_row_entry;
	/**
	 * Used in place of rowLayoutId only for symptom text longer than 70 characters.
	 */
	int wideLayoutId = R.layout.cycle_row_entry_wide;
	protected Context context;
	protected int cursor = 0;
	/**
	 * The count reported to the list: equal to cycleCount, or 1 when there are no entries so that
	 * a single "no data" card can show.
	 */
	int itemCount = 0;
	int cycleCount = 0;
	boolean noCycles = false;
	/**
	 * Set by markReady; until then getView returns cards with nothing bound.
	 */
	boolean ready = false;
	/**
	 * Per-position arrays sized to cycleCount in initResources; they stay null when there are no
	 * entries.
	 */
	View[] rowViews = null;
	View[] panelViews = null;
	int[] primaryIds = null;
	/**
	 * Holds each card's info image view id once its details row has been opened; onClick compares
	 * the tapped view's id against it.
	 */
	int[] secondaryIds = null;
	int dayKey = 0;
	int monthOffset = 0;
	/**
	 * Raw JSONArray entries, indexed by list position.
	 */
	private ArrayList cycles = null;
	
	private String dayLabel = null;
	private String weekLabel = null;
	private String monthLabel = null;

	int themeColor = 0;

	/**
	 * Copies each element of entries as a JSONArray, then appends the entries already held, so new
	 * entries come first; for example 2 new over 3 existing gives 5, with the new ones at
	 * positions 0 and 1. A null argument changes nothing, and an element that is not an array
	 * makes getJSONArray throw, which is caught, so the held entries stay unchanged.
	 */
	protected void appendCycles(JSONArray entries) {
		try {
			if (entries == null)
				return;
			int length = entries.length();
			ArrayList list = new ArrayList(length);
			for (int i = 0; i < length; i++)
				list.add(entries.getJSONArray(i));
			ArrayList existing = this.cycles;
			if (existing != null)
				list.addAll(existing);
			this.cycles = list;
			cycleCount = this.cycles.size();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Inflates one icon-and-text line against row without attaching it, fills it, and appends it
	 * to container only at the end, so the normal layout replaced in case 2 is simply dropped. The
	 * switch picks the icon resource and turns value or text into display text. Type 1 and any
	 * unlisted type leave resId at 0, so no line is added for them.
	 */
	protected void addRow(LinearLayout container, View row, int rowType, int value, String text) {
		try {
			View rowLayout = inflater.inflate(rowLayoutId, (ViewGroup) row, false);

			ImageView icon = rowLayout.findViewById(R.id.puRow_icon);
			TextView label = rowLayout.findViewById(R.id.puRow_text);

			int resId = 0;
			switch (rowType) {
                case 0:
                    resId = OvulationCycleHelper.getSummaryResource(3);
                    text = OvulationCycleHelper.getStatusText(value, (Activity) context);
                    break;
                case 2:
                    resId = OvulationCycleHelper.getAlertResource(1);
                    // For this type text carries a number (bindItem passes the day) that
                    // getSymptomNames turns into names; a non-numeric string throws and the whole
                    // line is skipped.
                    if (text != null)
                        text = OvulationCycleHelper.getSymptomNames(Integer.parseInt(text), context);
                    else
                        text = "";
                    // The wide layout has its own icon and label ids; a 71-character symptom list
                    // switches to it, while 70 characters keep the normal layout.
                    if (text.length() > 70) {
                        rowLayout = inflater.inflate(wideLayoutId, (ViewGroup) row, false);
                        icon = rowLayout.findViewById(R.id.l_puRow_icon);
                        label = rowLayout.findViewById(R.id.l_puRow_text);
                    }
                    shrinkPadding(icon);
                    break;
                case 3:
                    resId = OvulationCycleHelper.getColorResource(1);
                    text = BleedingView.getLabel(value, (Activity) context);
                    break;
                case 4:
                    resId = OvulationCycleHelper.getHighlightResource(1);
                    if (text != null)
                        text = text + " " + monthLabel;
                    else
                        text = "";
                    break;
                case 5:
                    resId = OvulationCycleHelper.getHelpResource(1);
                    if (text != null)
                        text = text + " " + weekLabel;
                    else
                        text = "";
                    break;
                case 6:
                    resId = MoodView.getMoodIconResFromDay(value, 1);
                    text = MoodView.getMoodLabelFromDay(value, (Activity) context);
                    shrinkPadding(icon);
                    break;
                case 7:
                    resId = OvulationCycleHelper.getBackgroundResource(1);
                    if (text != null)
                        text = OvulationCycleHelper.getFlagNames(text, (Activity) context);
                    else
                        text = "";
                    break;
                case 8:
                    resId = MucusView.getMucusIconResFromValue(value, 1);
                    text = MucusView.getMucusLabelFromValue(value, (Activity) context);
                    break;
                case 9:
                    resId = OvulationCycleHelper.getLabelResource(value, 1);
                    text = OvutestView.getOptionLabel(value, (Activity) context);
                    break;
                case 10:
                    resId = OvulationCycleHelper.getTitleResource(1);
                    text = PregnantView.getLabel(value, (Activity) context);
                    break;
                case 11:
                    resId = OvulationCycleHelper.getDefaultIconRes(1);
                    text = FlowView.getLabelForPosition(value, (Activity) context);
                    break;
                case 12:
                    resId = OvulationCycleHelper.getIconResourceY(1);
                    if (text != null)
                        text = text + " " + dayLabel;
                    else
                        text = "";
                    break;
                case 13:
                    resId = OvulationCycleHelper.getDescriptionResource(1);
                    if (text != null)
                        text = text + " " + dayLabel;
                    else
                        text = "";
                    break;
                case 14:
                    resId = OvulationCycleHelper.getHintResource(1);
                    if (text == null)
                        text = "";
                    break;
                default:
                    text = "";
                    break;
            }

			if (resId != 0) {
				icon.setImageResource(resId);
				// Mood icons keep their own colours; every other icon is tinted.
				if (rowType != 6) AppUtils.tintImage(icon);
				label.setText(text);
				container.addView(rowLayout);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Treats blank text (as judged by AppUtils.isBlank) and the literal "0" as empty; bindItem
	 * uses this to skip unset string fields.
	 */
	protected boolean isEmptyValue(String value) {
		boolean result = false;
		try {
			if (AppUtils.isBlank(value))
				result = true;
			else if ("0".equals(value))
				result = true;
		} catch (Exception ignored) {
		}
		return result;
	}

	protected int getCursor() {
		return cursor;
	}

	/**
	 * Converts the entry's day number with toDateString into a year-month-day string, splits it on
	 * '-', and starts DayActivity with the three parts plus the tapped view's on-screen position
	 * in xpos and ypos.
	 */
	protected void openDay(int position, View view) {
		try {
			int[] xy = new int[2];
			view.getLocationOnScreen(xy);
			int x = xy[0];
			int y = xy[1];
			JSONArray arr = (JSONArray) cycles.get(position);
			int day = arr.getInt(0);
            String[] date = OvulationCycleHelper.toDateString(day).split("-");
            int year = Integer.parseInt(date[0]);
            int month = Integer.parseInt(date[1]);
            day = Integer.parseInt(date[2]);

            Intent intent = new Intent(context, DayActivity.class);
            intent.putExtra("xpos", x);
            intent.putExtra("ypos", y);
            intent.putExtra("day", day);
            intent.putExtra("month", month);
            intent.putExtra("year", year);
            context.startActivity(intent);
		} catch (Exception ignored) {
		}
	}
	
	/**
	 * Runs from the constructor. It returns right after loadCycles when there are no entries, so
	 * the per-position arrays and labels stay null; bindItem's noCycles branch returns before
	 * touching them.
	 */
	protected void initResources() {
		try {
			loadCycles();
			if (cycleCount == 0) return;
			rowViews = new View[cycleCount];
			panelViews = new View[cycleCount];
			primaryIds = new int[cycleCount];
			secondaryIds = new int[cycleCount];
			dayLabel = context.getResources().getString(R.string.day_label);
			// The week and month label variants depend on AppUtils settings read here, so a change
			// takes effect only in a newly built adapter.
			int labelId = (AppUtils.getOptionWeight() == 2) ? R.string.week_label_option : R.string.week_label;
			weekLabel = context.getResources().getString(labelId);
			labelId = (AppUtils.getTemperatureUnit() == 3) ? R.string.month_label_option : R.string.month_label;
			monthLabel = context.getResources().getString(labelId);
			themeColor = AppSettings.getThemeColorValue();
		} catch (Exception ignored) {
		}
	}
	
	/**
	 * Halves the left padding and applies it to all four sides, e.g. 16 px left becomes 8 px
	 * everywhere, discarding the other original padding values.
	 */
	protected void shrinkPadding(ImageView img)
	{
		try {
			int pad = img.getPaddingLeft() / 2;
			img.setPadding(pad, pad, pad, pad);
		} catch (Exception ignored) {
		}
	}

	/**
	 * cycleCount is first set from the fetched list and then overwritten by appendCycles with the
	 * total held. When no entries are held, itemCount falls back to 1 and noCycles is set.
	 */
	protected void loadCycles() {
		try {
			JSONArray list;
			if (dayKey > 0)
				list = OvulationCycleHelper.getDayEntry(dayKey);
			else
				list = OvulationCycleHelper.getMonthEntries(monthOffset);
			cycleCount = list.length();
			appendCycles(list);
			if (cycleCount == 0) {
				itemCount = 1;
				noCycles = true;
			}
			else
				itemCount = cycleCount;
		} catch (Exception ignored) {
		}
	}
	
	/**
	 * Fills one card: it sets the date heading, then adds a line for each non-zero numeric stat
	 * and each non-empty string stat in a fixed order, which is the order they appear on screen.
	 * It returns true in every case, including when an exception stops binding part way.
	 */
	protected boolean bindItem(View collection, int position) {
		try {
			LinearLayout container = collection.findViewById(R.id.care_menu_item);

			TextView boldLabel = collection.findViewById(R.id.care_item_time);
			// indicate there are no cycles
			if (noCycles)
			{
				boldLabel.setText(context.getResources().getString(R.string.no_data));
				return true;
			}
			// Index 4 of stats is not read; temperature comes from getTemperature for the day
			// instead.
			JSONArray cycle = (JSONArray) cycles.get(position);
			int day = cycle.getInt(0);
			JSONArray stats = cycle.getJSONArray(1);
			boldLabel.setText(OvulationCycleHelper.formatDate(day));
			int bleeding = stats.getInt(3);
			int hormones = stats.getInt(0);
			int ovutest = stats.getInt(9);
			int pregnant = stats.getInt(10);
			int mood = stats.getInt(6);
			int mucus = stats.getInt(8);
			int flow = stats.getInt(11);
			String description = stats.getString(7);
			String day_i = stats.getString(12);
			String day_j = stats.getString(13);
			String week = stats.getString(5);
			String temperature = OvulationCycleHelper.getTemperature(day);
			String about = stats.getString(2);
			String help = stats.getString(14);
			String note = stats.getString(1);

			if (hormones > 0) addRow(container, collection, 0, hormones, null);
			if (pregnant > 0) addRow(container, collection, 10, pregnant, null);
			if (mood > 0) addRow(container, collection, 6, mood, null);
			if (mucus > 0) addRow(container, collection, 8, mucus, null);
			if (bleeding > 0) addRow(container, collection, 3, bleeding, null);
			if (ovutest > 0) addRow(container, collection, 9, ovutest, null);
			if (flow > 0) addRow(container, collection, 11, flow, null);
			if (!isEmptyValue(day_j)) addRow(container, collection, 13, 0, day_j);
			if (!isEmptyValue(day_i)) addRow(container, collection, 12, 0, day_i);
			if (!isEmptyValue(week)) addRow(container, collection, 5, 0, week);
			if (!isEmptyValue(temperature)) addRow(container, collection, 4, 0, temperature);
			if (!isEmptyValue(description)) addRow(container, collection, 7, 0, description);
			if (!isEmptyValue(help)) addRow(container, collection, 14, 0, help);
			if (!isEmptyValue(note)) addRow(container, collection, 1, 0, note);
			// The about line shows symptom names looked up from the day number, not the about
			// string itself.
			if (!isEmptyValue(about)) addRow(container, collection, 2, 0, String.valueOf(day));

			// The note text shown comes from getNote for the day; the stats value only decides
			// whether to show it, since addRow adds nothing for type 1.
			if (!isEmptyValue(note)) {
				note = OvulationCycleHelper.getNote(day);
				TextView txtNote = (TextView) inflater.inflate(R.layout.history_item_note, (ViewGroup) collection, false);
				txtNote.setText(note);
				container.addView(txtNote);
			}

			container.setVisibility(View.VISIBLE);
			// The container is the click target: its tag carries the position that onClick parses
			// back, and rowViews keeps the details row that onClick toggles.
			panelViews[position] = container;
			container.setTag(position);
			container.setOnClickListener(this);

			RelativeLayout layout = collection.findViewById(R.id.care_menu_row);
			rowViews[position] = layout;
		} catch (Exception ignored) {
		}
		return true;
	}

	protected void markReady() {
		ready = true;
	}

	public CycleRowAdapter(Context c, int dayKey, int monthOffset) {
		try {
			context = c;
			// A positive dayKey makes loadCycles use getDayEntry; otherwise getMonthEntries
			// uses the month offset. initResources runs last because it needs the context.
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.dayKey = dayKey;
			this.monthOffset = monthOffset;
			initResources();
		} catch (Exception ignored) {
		}
	}

	@Override
	public int getCount() {
		try {
			return itemCount;
		} catch (Exception ignored) {
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Ignores the recycled view and inflates a fresh card on each call, so every bind stores the
	 * newest card's views for its position.
	 */
	@Override
	public View getView(int position, View collection, ViewGroup parent) {
		try {
			collection = inflater.inflate(itemLayoutId, parent, false);
			if (ready) {
				bindItem(collection, position);
			}
		} catch (Exception ignored) {
		}
		return collection;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Returns false for every position, so the list handles no item clicks; taps reach onClick
	 * through each card's container listener.
	 */
	@Override
	public boolean isEnabled(int arg0) {
		return false;
	}

	/**
	 * When the details row is hidden, a tap shows it and makes the info image a second click
	 * target, recording its id in secondaryIds. When the row is visible, a tap whose view id
	 * matches that entry opens the day. Whichever view was tapped, the row ends up hidden.
	 */
	@Override
	public void onClick(View view) {
		try {
			// position, show info layer, hide info layer
			int position = Integer.parseInt(view.getTag().toString());
			View row = rowViews[position];

			// layer is showing, user clicks on item
			if (row.getVisibility() == View.VISIBLE) {
				int id1 = primaryIds[position];
				int id2 = secondaryIds[position];
				int id = view.getId();
				boolean pri = (id1 == id);
				boolean sec = (id2 == id);
				// user did click on item or its extension layer
				if (!pri) {
					if (sec)
						openDay(position, view);
					else
						row.setVisibility(View.GONE);
				}
				// collapse the extension layer if we left it
				row.setVisibility(View.GONE);
			} else // open the layer
			{
				row.setVisibility(View.VISIBLE);
				// get and store to identify the layout
				ImageView imageView = row.findViewById(R.id.care_menu_info_img);
				imageView.setTag(position);
				imageView.setOnClickListener(this);
				int id = imageView.getId();
				secondaryIds[position] = id;
			}
		} catch (Exception ignored) {
		}
	}


}
