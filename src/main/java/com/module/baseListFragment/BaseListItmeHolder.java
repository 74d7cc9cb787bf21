/*
 * Base row holder for the list adapter: a subclass binds one item of type T, its index and the row
 * view.
 */
package com.module.baseListFragment;

import android.view.View;

import com.fenvatix.baseData.data.BaseListItemData;
import com.fenvatix.ui.Listview.SuiteHelper;

public abstract class BaseListItmeHolder<T extends BaseListItemData> extends SuiteHelper.Holder {
	public final String TAG = "com.module.baseListFragment.BaseListItmeHolder";
	public abstract void setHolderWithDataAndEvent(T data, int index, View convartView);
}
