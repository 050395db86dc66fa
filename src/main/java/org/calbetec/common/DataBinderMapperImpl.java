/*
 * Data-binding mapper for this package that resolves no layouts of its own. Each lookup returns
 * null, or zero for a layout tag. Its only real work is handing back the base adapters mapper as a
 * dependency, so the library asks that mapper instead.
 */
package org.calbetec.common;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
    
    private static final android.util.SparseIntArray emptyIntMap = new android.util.SparseIntArray(0);

    public DataBinderMapperImpl() {
    }

    // The layout table is empty, so no layout id, tag or BR id of this module has a binding.
    @Override
    public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, android.view.View view, int layoutId) {
        return null;
    }

    @Override
    public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, android.view.View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Zero stands for no layout, whatever the tag is.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    @Override
    public java.util.List<androidx.databinding.DataBinderMapper> collectDependencies () {
        // The list is sized for exactly one entry, the base adapters mapper.
        java.util.ArrayList<androidx.databinding.DataBinderMapper> result = new java.util.ArrayList<androidx.databinding.DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
