/*
 * Shows the number of a DIDNumbers value in the row's text view through a dirty-flag cycle.
 * setDidNumbers stores the value, sets bit 0x1, notifies property listeners and requests a rebind,
 * while invalidateAll sets bit 0x2. executeBindings copies and clears the flags under the lock. If
 * either bit was set, it writes getNumber() into the text view, or null when no value is stored.
 * The text view sits in slot 1 with no id, so it is held privately rather than exposed like next
 * and parent.
 */
package com.app.fanytelbusiness.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.app.fanytelbusiness.R;

/**
 * Writes didNumbers.number into the row's number text. Dirty flag 0x1 marks a new didNumbers and
 * 0x2 a full refresh.
 */
public class ItemDidnumbersBindingImpl extends ItemDidnumbersBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, slot 1 the bound number text; the ids take the slots after it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.next, 2);
        sViewsWithIds.put(R.id.parent, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ItemDidnumbersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots hold the root, the bound text view in slot 1, next and parent; the count must
        // cover slot 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDidnumbersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // mapBindings finds this view by its binding tag, not by an id, which is why slot 1 is
        // missing from sViewsWithIds.
        this.mboundView1 = (android.widget.TextView) bindings[1];
        // The binding tag is removed once the view is located, so later tag lookups on this view
        // see null.
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Starts with bit 0x2 set, so the first bind pass writes the text even if no value was
        // ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            setDidNumbers((com.app.fanytelbusiness.did.models.DIDNumbers) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDidNumbers(@Nullable com.app.fanytelbusiness.did.models.DIDNumbers didNumbers) {
        // The value is stored before the flag is set, so a bind that sees the flag always reads
        // the new value.
        this.mDidNumbers = didNumbers;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers registered on this binding hear about property 2 right away, before the rebind
        // runs.
        notifyPropertyChanged(2);
        // Example: after the constructor the flags are 0x2, and a call here before the next frame
        // makes them 0x3, so one executeBindings handles both.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing inside the lock means a setDidNumbers after this point sets a
            // new bit and requests another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String didNumbersNumber = null;
        // Reading the field once keeps one value for this whole pass, even if a setter runs at the
        // same time.
        com.app.fanytelbusiness.did.models.DIDNumbers didNumbers = mDidNumbers;

        // The mask 0x3 covers both bits, so either a new value or a full refresh rereads the
        // number; with flags at 0 the view stays as it is.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null didNumbers leaves didNumbersNumber null, so the text is cleared instead
                // of getNumber being called on null.
                if (didNumbers != null) {
                    // read didNumbers.number
                    didNumbersNumber = didNumbers.getNumber();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, didNumbersNumber);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): didNumbers
        flag 1 (0x2L): null
    flag mapping end*/
}
