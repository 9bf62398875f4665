/*
 * Concrete binding for purchased_didnumbers_activity. A static table maps each view id to a slot.
 * The constructor runs mapBindings over 25 slots and hands the views to the parent constructor in
 * the parent's argument order. A long of dirty flags records pending work: invalidateAll sets it
 * and requests a rebind, hasPendingBindings reads it, and executeBindings clears it without
 * writing to any view. The DIDNumbers variable is stored but never marked dirty.
 */
package com.app.fanytelbusiness.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.fanytelbusiness.R;

public class PurchasedDidnumbersActivityBindingImpl extends PurchasedDidnumbersActivityBinding {

    /**
     * Null because no included layouts are mapped for this binding.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 24 take the ids below, and slot 0 is the root ConstraintLayout, which gives
        // the 25 slots requested from mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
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
        sViewsWithIds.put(R.id.ll_extend_disturbe, 11);
        sViewsWithIds.put(R.id.extend_subscription, 12);
        sViewsWithIds.put(R.id.buy_credit, 13);
        sViewsWithIds.put(R.id.transfer_number_btn, 14);
        sViewsWithIds.put(R.id.cancel, 15);
        sViewsWithIds.put(R.id.ll_number_purchased, 16);
        sViewsWithIds.put(R.id.iv_flag, 17);
        sViewsWithIds.put(R.id.tv_usnumber_purchased, 18);
        sViewsWithIds.put(R.id.llNameLayout, 19);
        sViewsWithIds.put(R.id.txtProfileName, 20);
        sViewsWithIds.put(R.id.etName, 21);
        sViewsWithIds.put(R.id.imgEdit, 22);
        sViewsWithIds.put(R.id.headerLayout, 23);
        sViewsWithIds.put(R.id.backImg, 24);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PurchasedDidnumbersActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an Object array indexed by slot. For example, R.id.backImg maps to
        // slot 24, so bindings[24] becomes the first view argument, backImg.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private PurchasedDidnumbersActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing in this layout is observed, which is also why
        // onFieldChange never reacts.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[24]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[15]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.EditText) bindings[21]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.Button) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[20]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // setRootTag then stores this binding on the root view, so a later bind call on the same
        // view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Required so that the first executeBindings runs; the field initializer's all-ones value
        // is replaced here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set. Any nonzero value makes hasPendingBindings true until
                // executeBindings resets it.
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
        // 1 is the only variable id this binding accepts. Any other id returns false so the caller
        // knows the value was ignored, and a non-DIDNumbers object for id 1 throws
        // ClassCastException from the cast.
        if (1 == variableId) {
            setDIDNumbers((com.app.fanytelbusiness.did.models.DIDNumbers) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDIDNumbers(@Nullable com.app.fanytelbusiness.did.models.DIDNumbers DIDNumbers) {
        // Only stores the reference. It sets no dirty bit and requests no rebind, so the views are
        // not updated by this call.
        this.mDIDNumbers = DIDNumbers;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so every change notification is reported as not handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole bind step; no view property is written here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
