/*
 * Base fragment whose content view is a HorizontalListView backed by an inner adapter that creates
 * and fills row views through subclass hooks returning AbsAdapterItem objects. The subclass
 * supplies the items and their data through setData or addData, and calls updata to redraw the
 * list and switch the fragment between its empty and content states.
 */
package com.velvimex.core.base.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.velvimex.core.R;
import com.velvimex.core.base.components.horizontallistview.HorizontalListView;
import com.velvimex.core.base.log.L;

import java.util.List;

/**
 * 水平列表的Fragment<br/>
 * 1.设置自己的item 请重写getAbsAdapterItem,getAbsViewTypeCount, getAbsItemViewType, getAbsAdapterItem(int viewType)<br/>
 * 2.设置AbsAdapterItem.init(View view)<br/>
 * 3.设置item给AbsAdapterItem.bindData(T t)<br/>
 * 4.水平ListView会自动监听点击事件,并且给onItemClick(AdapterView<?> parent, View view,int position, long id)<br/>
 * 5.设置数据条目setData(List<T> dataSet)<br/>
 */
@SuppressWarnings({"rawtypes", "unchecked", "unused"})
public abstract class AbsBaseHorizontalListFragment<T> extends AbsBaseFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = "AbsBaseHorizontalListFragment";

	private HorizontalListView nListView;
	private ListAdapter<T> mListAdapter;


	@Override
	protected int getContentLayout() {
		return R.layout.a_hlist;
	}

	@Override
	protected void init(Bundle savedInstanceState, View contentView) {
		// The root of the a_hlist layout is cast directly, so that layout's root must be a
		// HorizontalListView.
		nListView = (HorizontalListView) contentView;

		mListAdapter = new ListAdapter<T>();

		nListView.setAdapter(mListAdapter);
		// The subclass init runs after the adapter is attached and before the click listener is
		// set.
		init(savedInstanceState,nListView);

		nListView.setOnItemClickListener(this);
	}

	protected  HorizontalListView getListView() {
		return nListView;
	}

	protected abstract void init(Bundle savedInstanceState, HorizontalListView listView);

	// The adapter is only null before init has run, so data calls made earlier are logged and
	// ignored.
	private boolean isAdapterNotNull() {
		if (mListAdapter == null) {
			L.e("mListAdapter is null!");
			return false;
		}
		return true;
	}

	protected void setData(List<T> dataSet) {
		if (isAdapterNotNull())
			mListAdapter.setList(dataSet);
	}

	protected void addData(List<T> dataSet) {
		if (isAdapterNotNull()) {
			mListAdapter.addList(dataSet);
		}
	}
	public List<T> getData() {
		if (isAdapterNotNull())
			return mListAdapter.mList;
		return null;
	}


	/**
	 * 水平列表的Adapter
	 *
	 * @param <T> 数据类型非基本数据<br/>
	 */
	private class ListAdapter<T> extends BaseAdapter {

		private List<T> mList;

		private void setList(List<T> list) {
			// Stores the caller's list itself rather than a copy, so later addList calls append
			// into that same list.
			mList = list;
		}

		private void addList(List<T> list) {
			// Before any setList call, appended items are dropped because there is no list to add
			// to.
			if (mList != null) {
				mList.addAll(list);
			}
		}

		private void add(T t) {
			if (mList != null) {
				mList.add(t);
			}
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public T getItem(int arg0) {
			if (mList == null) {
				return null;
			}
			// An index past the end returns null; for example, with 3 items, index 3 gives null.
			if (arg0 > getCount() - 1) {
				return null;
			}
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getItemViewType(int position) {
			return getAbsItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return getAbsViewTypeCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			AbsAdapterItem adapterItem;

			if (view == null) {
				// With one view type, the no-argument hook supplies the row; otherwise the int
				// overload is used, which returns null unless overridden.
				if (getViewTypeCount() != 1) {
					int viewType = getItemViewType(position);
					adapterItem = getAbsAdapterItem(viewType);
				} else {
					adapterItem = getAbsAdapterItem();
				}
				view = LayoutInflater.from(getContext()).inflate(adapterItem.getItemLayout(), null);
				adapterItem.init(view);
				// The tag lets a recycled convertView reuse its initialised item rather than
				// inflating the layout again.
				view.setTag(adapterItem);
			} else {
				adapterItem = (AbsAdapterItem) view.getTag();
			}
			adapterItem.bindData(mList.get(position));
			return view;
		}
	}

	protected abstract AbsAdapterItem getAbsAdapterItem();

	protected AbsAdapterItem getAbsAdapterItem(int viewType) {
		return null;
	}

	protected int getAbsViewTypeCount() {
		return 1;
	}

	protected int getAbsItemViewType(int position) {
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	protected void invalidated() {
		if (isAdapterNotNull())
			mListAdapter.notifyDataSetInvalidated();
	}

	// For example, with 3 items and an EMPTY status the status becomes CONTENT, while a null list
	// sets EMPTY.
	protected void updata() {
		if (isAdapterNotNull()) {
			mListAdapter.notifyDataSetChanged();
			// After notifying, the status is set to empty when the list is null or empty and to
			// content otherwise, but only when it differs.
			int status = getFragmentStatus();
			List<T> data = getData();
			int total = data == null ? 0 : data.size();
			if (total < 1 && status != STATUS_EMPTY) {
				setFragmentStatus(STATUS_EMPTY);
			} else if (total > 0 && status != STATUS_CONTENT) {
				setFragmentStatus(STATUS_CONTENT);
			}
		}

	}

}
