/*
 * Fills the success-screen binding. The constructor scans the inflated tree once into a 17-slot
 * array, passes the views with ids to the parent class and keeps the root. setDIDNumbers only
 * stores the model for getDIDNumbers, so nothing here ever writes to a view. The dirty-flag
 * methods exist so that invalidateAll and hasPendingBindings behave as the base class expects: a
 * pass is pending until executeBindings clears the flags.
 */
package com.app.fanytelbusiness.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.app.fanytelbusiness.R;

public class ActivitySuccessfullNumberPurchaseBindingImpl extends ActivitySuccessfullNumberPurchaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot, 1 to 16. Slot 0 is left for the root, which has no entry
        // and is picked up as the layout root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_monthly_cost, 1);
        sViewsWithIds.put(R.id.ll_monthly_subscription_new, 2);
        sViewsWithIds.put(R.id.check_monthly, 3);
        sViewsWithIds.put(R.id.tv_number_price, 4);
        sViewsWithIds.put(R.id.tv_subscription, 5);
        sViewsWithIds.put(R.id.expair_date, 6);
        sViewsWithIds.put(R.id.ll_do_not_disturbe, 7);
        sViewsWithIds.put(R.id.tv_donotdis, 8);
        sViewsWithIds.put(R.id.dnd_select_iv, 9);
        sViewsWithIds.put(R.id.tv_dnd_enable, 10);
        sViewsWithIds.put(R.id.success_purchase_ok, 11);
        sViewsWithIds.put(R.id.ll_number_purchased, 12);
        sViewsWithIds.put(R.id.iv_flag, 13);
        sViewsWithIds.put(R.id.tv_usnumber_purchased, 14);
        sViewsWithIds.put(R.id.headerLayout, 15);
        sViewsWithIds.put(R.id.backImg, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivitySuccessfullNumberPurchaseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is one more than the highest slot, 16, so all constructor indexes lie inside the
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivitySuccessfullNumberPurchaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast uses the slot recorded in sViewsWithIds for that view, in the parent
        // constructor's parameter order. A wrong index either puts a view in the wrong field or
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[16]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.Button) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[14]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the root's layout tag after the scan keeps the marker used to find it from
        // staying on the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 and requests a pass. That pass only clears the flags, but it leaves
        // hasPendingBindings false afterwards.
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
            // Only returns true between invalidateAll and the next executeBindings, because
            // setDIDNumbers never sets a flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 1 is the only one accepted. Other ids return false with no effect, and a value
     * that is not a DIDNumbers throws ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setDIDNumbers((com.app.fanytelbusiness.did.models.DIDNumbers) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDIDNumbers(@Nullable com.app.fanytelbusiness.did.models.DIDNumbers DIDNumbers) {
        // Sets no dirty bit and requests no rebind, because none of the views in this layout reads
        // the model.
        this.mDIDNumbers = DIDNumbers;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so this binding never reacts
        // to field changes.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no texts to write, so a pass only resets the flags under the same lock the
            // other methods use.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
