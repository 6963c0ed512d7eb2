package com.dorlatec.PochaManager.UI;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical layout that shows one row per item of its adapter, without scrolling of its own, so
 * it can sit inside a ScrollView. It rebuilds its rows whenever the adapter reports a change, and
 * shows the empty view instead when the adapter has no items.
 */
public class LinearListView extends LinearLayout
{
	private ListAdapter adapter;
	private View emptyView;

	private DataSetObserver observer = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			mostrarFilas();
		}

		@Override
		public void onInvalidated()
		{
			mostrarFilas();
		}
	};

	public LinearListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter)
	{
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);

		this.adapter = adapter;

		if (adapter != null)
			adapter.registerDataSetObserver(observer);

		mostrarFilas();
	}

	public ListAdapter getAdapter()
	{
		return adapter;
	}

	public void setEmptyView(View emptyView)
	{
		this.emptyView = emptyView;
		mostrarFilas();
	}

	private void mostrarFilas()
	{
		removeAllViews();

		int count = (adapter == null) ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++)
		{
			addView(adapter.getView(i, null, this));
		}

		setVisibility(count == 0 && emptyView != null ? GONE : VISIBLE);
		if (emptyView != null)
			emptyView.setVisibility(count == 0 ? VISIBLE : GONE);
	}
}
