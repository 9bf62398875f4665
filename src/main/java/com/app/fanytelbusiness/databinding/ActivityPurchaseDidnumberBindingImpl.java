/*
 * Fills the purchase-screen binding and keeps its six price texts in step with the DIDNumbers
 * model. The constructor scans the inflated tree once into a 31-slot array, hands the id-bearing
 * views to the parent class and keeps the five id-less TextViews and the root for itself.
 * setDIDNumbers and invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings
 * later copies and clears those bits under a lock, then formats the three prices into dollar
 * strings and writes them to the text views. Every read and write of mDirtyFlags happens inside
 * synchronized(this).
 */
package com.app.fanytelbusiness.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.app.fanytelbusiness.R;

public class ActivityPurchaseDidnumberBindingImpl extends ActivityPurchaseDidnumberBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slots 7 to 30 hold views found by
        // id, while slots 0 to 6 hold the root, costTv and mboundView2 to mboundView6, which the
        // binding finds through their layout tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerLayout, 7);
        sViewsWithIds.put(R.id.backImg, 8);
        sViewsWithIds.put(R.id.headerDivider, 9);
        sViewsWithIds.put(R.id.ll_number, 10);
        sViewsWithIds.put(R.id.iv_flag, 11);
        sViewsWithIds.put(R.id.tv_usnumber, 12);
        sViewsWithIds.put(R.id.ll_monthly, 13);
        sViewsWithIds.put(R.id.check_month, 14);
        sViewsWithIds.put(R.id.dividerLineSelectedSUbscription, 15);
        sViewsWithIds.put(R.id.ll_monthly_subscription, 16);
        sViewsWithIds.put(R.id.ll_yearly, 17);
        sViewsWithIds.put(R.id.check_year, 18);
        sViewsWithIds.put(R.id.discountrText, 19);
        sViewsWithIds.put(R.id.dividerLineSelectedSUbscription2, 20);
        sViewsWithIds.put(R.id.ll_yearly_subscription, 21);
        sViewsWithIds.put(R.id.ll_setup_total, 22);
        sViewsWithIds.put(R.id.llMonthlyPlanPrize, 23);
        sViewsWithIds.put(R.id.llYearlyPlanPrize, 24);
        sViewsWithIds.put(R.id.vv_total, 25);
        sViewsWithIds.put(R.id.ll_totalamount, 26);
        sViewsWithIds.put(R.id.tv_totalamount, 27);
        sViewsWithIds.put(R.id.relativeLayout, 28);
        sViewsWithIds.put(R.id.purchaseButton, 29);
        sViewsWithIds.put(R.id.cancel, 30);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;

    public ActivityPurchaseDidnumberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 is one more than the highest slot, 30, so every index used in the constructor below
        // lies inside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private ActivityPurchaseDidnumberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks the slot recorded for that view in sViewsWithIds, or its tag slot for
        // costTv (slot 1). The arguments follow the parent constructor's parameter order, and a
        // mismatch would put a view in the wrong field or throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.Button) bindings[30]
            , (android.widget.RadioButton) bindings[14]
            , (android.widget.RadioButton) bindings[18]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[19]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[9]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.Button) bindings[29]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[25]
            );
        // Clearing the tags on the expression-bound views removes the markers used to find them
        // during the scan, so those markers do not linger as ordinary view tags.
        this.costTv.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        // Records this binding on the root view so a later lookup from that view returns this
        // instance.
        setRootTag(root);
        // Sets the initial dirty state so the first pass writes all six texts, even before any
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means refresh everything. executeBindings tests the mask 0x3, so this
                // bit alone is enough to rewrite the texts from the current model, null included.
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

    /**
     * Variable id 1 is the only id this binding accepts. For any other id it returns false and
     * changes nothing. A value of the wrong type makes the cast throw ClassCastException.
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
        // The model is assigned before the flag is set, so a binding pass that sees bit 0x1 also
        // sees the new model.
        this.mDIDNumbers = DIDNumbers;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 1 changed, then schedules the pass that
        // rewrites the texts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered here (local field count 0), so no field change ever
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means a setDIDNumbers call made during
            // this pass sets a fresh bit and gets its own rebind, and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String monthlyPriceText = null;
        java.lang.String monthlyPriceNoSpace = null;
        java.lang.String setupPriceText = null;
        java.lang.String yearlyPriceNoSpace = null;
        java.lang.String yearlyPriceText = null;
        java.lang.String monthlyPriceShortText = null;
        java.lang.String yearlyPriceShortText = null;
        java.lang.Object DIDNumbersMonthlyPrice = null;
        java.lang.Double DIDNumbersSetupPrice = null;
        java.lang.Double DIDNumbersYearlyPrice = null;
        com.app.fanytelbusiness.did.models.DIDNumbers dIDNumbers = mDIDNumbers;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the three price locals stay null, and the concatenations below
                // produce "$ null" and "$null". The texts are therefore still written, not
                // cleared.
                if (dIDNumbers != null) {
                    // read DIDNumbers.monthlyPrice
                    DIDNumbersMonthlyPrice = dIDNumbers.getMonthlyPrice();
                    // read DIDNumbers.setupPrice
                    DIDNumbersSetupPrice = dIDNumbers.getSetupPrice();
                    // read DIDNumbers.yearlyPrice
                    DIDNumbersYearlyPrice = dIDNumbers.getYearlyPrice();
                }


                // read ("$ ") + (DIDNumbers.monthlyPrice)
                monthlyPriceText = ("$ ") + (DIDNumbersMonthlyPrice);
                // read ("$") + (DIDNumbers.monthlyPrice)
                monthlyPriceNoSpace = ("$") + (DIDNumbersMonthlyPrice);
                // read ("$ ") + (DIDNumbers.setupPrice)
                setupPriceText = ("$ ") + (DIDNumbersSetupPrice);
                // read ("$") + (DIDNumbers.yearlyPrice)
                yearlyPriceNoSpace = ("$") + (DIDNumbersYearlyPrice);
                // read ("$ ") + (DIDNumbers.yearlyPrice)
                yearlyPriceText = ("$ ") + (DIDNumbersYearlyPrice);
                // read ("") + (("$") + (DIDNumbers.monthlyPrice))
                monthlyPriceShortText = ("") + ((monthlyPriceNoSpace));
                // read ("") + (("$") + (DIDNumbers.yearlyPrice))
                yearlyPriceShortText = ("") + ((yearlyPriceNoSpace));
        }
        // Example: monthlyPrice 4.99, yearlyPrice 50.0 and setupPrice 10.0 give costTv and
        // mboundView4 "$ 4.99", mboundView2 "$4.99", mboundView3 "$50.0", mboundView5 "$ 50.0" and
        // mboundView6 "$ 10.0". The leading "" adds nothing to the short forms.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.costTv, monthlyPriceText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, monthlyPriceShortText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, yearlyPriceShortText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, monthlyPriceText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, yearlyPriceText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, setupPriceText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): DIDNumbers
        flag 1 (0x2L): null
    flag mapping end*/
}
