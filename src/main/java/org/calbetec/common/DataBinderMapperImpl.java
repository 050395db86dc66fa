package org.calbetec.common;

/**
 * Registers no layouts of its own; binding lookups for this module are delegated to the dependency
 * mappers returned by collectDependencies.
 */
public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
    
    private static final android.util.SparseIntArray emptyIntMap = new android.util.SparseIntArray(0);

    public DataBinderMapperImpl() {
    }

    @Override
    public java.util.List<androidx.databinding.DataBinderMapper> collectDependencies () {
        java.util.ArrayList<androidx.databinding.DataBinderMapper> result = new java.util.ArrayList<androidx.databinding.DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
