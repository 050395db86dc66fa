/*
 * Connects this module to data binding's mapper chain. Its own lookups return null or 0, so any
 * binding has to come from the dependency mappers it lists.
 */
package org.calbetec.bubblelevel;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray layoutIds = new SparseIntArray(0);

  // The layout table is empty, so no layout id, tag or BR id of this module has a binding.
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public List collectDependencies() {
    // Capacity 2 matches the two mappers added below, the androidx base adapters' mapper and then
    // the common module's. The list returns them in that order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new org.calbetec.common.DataBinderMapperImpl());
    return result;
  }
}
