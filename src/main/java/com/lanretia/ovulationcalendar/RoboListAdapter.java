/*
 * Feeds a list view with rows built from a list of strings, each row drawn from one inflated
 * layout with alternating background colors. The constructor resolves the row layout, the text
 * view id and the two colors. setItems installs the data and sizes a per-position view cache, and
 * getCount reports the item count. getView inflates and binds a row only the first time a position
 * is requested, then keeps returning that same cached View and ignores the recycled view it is
 * given. Each step swallows its own exceptions, so a failed step leaves default values.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * ArrayAdapter for the "roboitem" rows. Caches inflated views.
 */

public class RoboListAdapter extends ArrayAdapter implements View.OnClickListener {

	protected final boolean stableIds = false;
	protected final boolean clickable = false;
	protected LayoutInflater inflater = null;
	protected ArrayList items = null;
	protected View []viewCache = null;
	protected Activity activity = null;
	protected int itemLayoutId = 0, textViewId = 0, evenColor = 0, oddColor = 0;

	/**
	 * Replaces the data and allocates a fresh empty cache of the same size, so rows bound for the
	 * old list are dropped. A null list throws on size() before either field changes, which leaves
	 * the old state in place.
	 */
	protected void setItems(final ArrayList items){
		try {
			final int size = items.size();
			this.items = items;
			this.viewCache = new View[size];
		}
		catch(final Exception ex){
		}
	}

	/**
	 * Sets the row's label from the string at position and colors even positions with evenColor
	 * and odd ones with oddColor; for example, position 3 gets oddColor. A null entry returns
	 * false and leaves the row untouched. An exception is swallowed and still yields true.
	 */
	protected boolean bindRow(final View row, final int position){
		try {
			final String text = (String)this.items.get(position);
			if (text == null){
				return false;
			}
			final boolean isEven = position % 2 == 0 ? true : false;
			final TextView label = row.findViewById(this.textViewId);
			label.setText(text);
			row.setBackgroundColor(isEven ? this.evenColor : this.oddColor);
		}
		catch(final Exception ex){
		}
		return true;
	}

	public RoboListAdapter(final Context context){
		super(context, AppUtils.getResourceId((Activity)context, "layout", "roboitem"));

		try {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.activity = (Activity)context;
			this.textViewId = AppUtils.getResourceId(this.activity, "id", "tv");
			this.itemLayoutId = AppUtils.getResourceId(this.activity, "layout", "roboitem");
			this.evenColor = ContextCompat.getColor(context, ColorIds.evenRowBackground);
			this.oddColor = ContextCompat.getColor(context, ColorIds.oddRowBackground);
		}
		catch(final Exception ex){
		}
	}

	@Override
	public int getCount(){
		int size = 0;
		try {
			if (this.items != null){
				size = this.items.size();
			}
		}
		catch(final Exception ex){
		}
		return size;
	}

	@Override
	public View getView(final int position, View row, final ViewGroup parent){
		try {
			// Grows the cache by replacing it. Asking for position 25 with a 20-slot cache creates
			// a new 35-slot array, so every row cached earlier is inflated and bound again when
			// next requested.
			if (this.viewCache == null || position >= this.viewCache.length){
				this.viewCache = new View[position + 10];
			}
			View cached = this.viewCache[position];
			if (cached == null){
				cached = inflater.inflate(this.itemLayoutId, parent, false);
				bindRow(cached, position);
				this.viewCache[position] = cached;
			}
			row = cached;
		}
		catch(final Exception ex){
		}
		return row;
	}

	@Override
	public boolean isEnabled(final int position){
		return false;
	}

	@Override
	public void onClick(final View v){
		try {
			final String tag = v.getTag().toString();
			final int position = Integer.parseInt(tag);
		}
		catch(final Exception ex){
		}
	}

}
