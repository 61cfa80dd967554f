/*
 * Small working replacement of the pull-to-refresh grid (PullToRefreshGridView): a
 * PullToRefreshBase wrapping a GridView. The GridView takes the XML attributes given to this
 * widget (numColumns, spacing, ...), except its id, which stays with the wrapper.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		gridView.setId(NO_ID);
		return gridView;
	}
}
