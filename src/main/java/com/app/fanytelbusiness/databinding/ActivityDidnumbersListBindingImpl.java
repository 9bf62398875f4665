/*
 * Finds the views of the DID-number list layout and hands them to ActivityDidnumbersListBinding.
 * sViewsWithIds gives each view id a slot. mapBindings walks the inflated tree once and fills an
 * array of 18 slots. The private constructor then casts each slot to its view type, in the
 * superclass's parameter order. The dirty-flag methods keep the data-binding cycle going even
 * though the layout has no expressions, so each rebind only clears the flag.
 */
package com.app.fanytelbusiness.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.app.fanytelbusiness.R;

/**
 * Binds no expressions and has no variables: it only locates views.
 */
public class ActivityDidnumbersListBindingImpl extends ActivityDidnumbersListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take the slots after it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backImg, 1);
        sViewsWithIds.put(R.id.cancel, 2);
        sViewsWithIds.put(R.id.cityNameTv, 3);
        sViewsWithIds.put(R.id.countryCodeLayout, 4);
        sViewsWithIds.put(R.id.countryCodeTv, 5);
        sViewsWithIds.put(R.id.didRV, 6);
        sViewsWithIds.put(R.id.flage, 7);
        sViewsWithIds.put(R.id.getNumberLayout, 8);
        sViewsWithIds.put(R.id.getNumebrs, 9);
        sViewsWithIds.put(R.id.listlayout, 10);
        sViewsWithIds.put(R.id.noDataFoundTv, 11);
        sViewsWithIds.put(R.id.numberTv, 12);
        sViewsWithIds.put(R.id.searchCancel, 13);
        sViewsWithIds.put(R.id.searchEdt, 14);
        sViewsWithIds.put(R.id.searchLayout, 15);
        sViewsWithIds.put(R.id.tvNote, 16);
        sViewsWithIds.put(R.id.tvNoteDis, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityDidnumbersListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the root slot plus the 17 ids put in sViewsWithIds. This count must match the
        // highest slot plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityDidnumbersListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields. The casts must follow slot order; for example, slot 3 is the
        // cityNameTv Spinner and slot 12 is the numberTv Spinner.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.Spinner) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Spinner) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.EditText) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag once the mapping step has used it to find the root.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later DataBindingUtil.getBinding or bind on
        // that view finds it.
        setRootTag(root);
        // Marks the binding dirty and schedules its first rebind, which does no view work.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with a single bit; one bit is enough here
                // because the layout has nothing else to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings next runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // This layout declares no variables.
        variableSet = false;
            // Returns false for every variableId, since no id matches a variable.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag, under the same lock that invalidateAll uses; no view is
            // updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
