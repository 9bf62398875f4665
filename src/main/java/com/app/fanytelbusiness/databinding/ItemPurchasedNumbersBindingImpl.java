/*
 * Creates the item_purchased_numbers row binding, which keeps a DIDNumbers value without writing
 * it to any view. One mapBindings pass fills the root slot and five id slots, and the constructor
 * forwards those views to the parent. setVariable accepts one id and hands it to setDidNumbers.
 * The dirty flag is set by invalidateAll and reset by executeBindings, and hasPendingBindings
 * reports its state.
 */
package com.app.fanytelbusiness.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.app.fanytelbusiness.R;

/**
 * Binds no expressions: it locates views, stores the variable and tracks whether a rebind is
 * pending.
 */
public class ItemPurchasedNumbersBindingImpl extends ItemPurchasedNumbersBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take the slots after it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flage_purchased_number, 1);
        sViewsWithIds.put(R.id.imageViewIcon, 2);
        sViewsWithIds.put(R.id.numberTv, 3);
        sViewsWithIds.put(R.id.parent, 4);
        sViewsWithIds.put(R.id.tv_staus_active, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemPurchasedNumbersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots hold the root and five ids; tv_staus_active sits in slot 5, so the count
        // cannot be lower.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemPurchasedNumbersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot numbers above; the order must match the parent constructor's
        // parameters.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // A rebind is pending from the start, so the first bind pass clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full refresh, and any nonzero value counts as pending.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.didNumbers (2) is accepted.
        if (2 == variableId) {
            // A value of any type other than DIDNumbers makes this cast throw ClassCastException;
            // null passes the cast and is stored.
            setDidNumbers((com.app.fanytelbusiness.did.models.DIDNumbers) variable);
        }
        else {
            // For any other id the method returns false and stores nothing.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDidNumbers(@Nullable com.app.fanytelbusiness.did.models.DIDNumbers didNumbers) {
        // Only stores the value. No flag is set and no rebind is requested.
        this.mDidNumbers = didNumbers;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag is the whole bind; mDidNumbers is not read here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
