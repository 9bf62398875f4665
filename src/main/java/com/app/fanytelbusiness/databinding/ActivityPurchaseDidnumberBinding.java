/*
 * Declares the typed view holder for the activity_purchase_didnumber layout: one final field per
 * view with an id, plus a bindable DIDNumbers model that only a concrete subclass can set. The
 * static inflate and bind methods pick up the default binding component and hand the layout id to
 * ViewDataBinding, which builds or scans the view tree and returns the concrete binding. Callers
 * read the view fields directly, then call setDIDNumbers so the subclass can fill in the price
 * texts on its next binding pass.
 */
package com.app.fanytelbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.did.models.DIDNumbers;

public abstract class ActivityPurchaseDidnumberBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backImg;

    @NonNull
    public final Button cancel;

    @NonNull
    public final RadioButton checkMonth;

    @NonNull
    public final RadioButton checkYear;

    /**
     * In ActivityPurchaseDidnumberBindingImpl this is the only public view whose text the binding
     * writes: the monthly price with a "$ " prefix.
     */
    @NonNull
    public final TextView costTv;

    @NonNull
    public final TextView discountrText;

    @NonNull
    public final View dividerLineSelectedSUbscription;

    @NonNull
    public final View dividerLineSelectedSUbscription2;

    @NonNull
    public final View headerDivider;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final ImageView ivFlag;

    @NonNull
    public final LinearLayout llMonthly;

    @NonNull
    public final LinearLayout llMonthlyPlanPrize;

    @NonNull
    public final LinearLayout llMonthlySubscription;

    @NonNull
    public final LinearLayout llNumber;

    @NonNull
    public final LinearLayout llSetupTotal;

    @NonNull
    public final LinearLayout llTotalamount;

    @NonNull
    public final LinearLayout llYearly;

    @NonNull
    public final LinearLayout llYearlyPlanPrize;

    @NonNull
    public final LinearLayout llYearlySubscription;

    @NonNull
    public final Button purchaseButton;

    @NonNull
    public final RelativeLayout relativeLayout;

    @NonNull
    public final TextView tvTotalamount;

    @NonNull
    public final TextView tvUsnumber;

    @NonNull
    public final View vvTotal;

    /**
     * Holds the model behind the price texts. It is null until setDIDNumbers runs, and only the
     * subclass setter assigns it, so getDIDNumbers returns whatever was last set.
     */
    @Bindable
    protected DIDNumbers mDIDNumbers;

    /**
     * Only stores the views it receives. The subclass must pass them in exactly this parameter
     * order, or a view of the right type lands in the wrong field without any error.
     * _localFieldCount tells the base class how many observable fields to track, and
     * ActivityPurchaseDidnumberBindingImpl passes 0.
     */
    protected ActivityPurchaseDidnumberBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView backImg, Button cancel, RadioButton checkMonth, RadioButton checkYear, TextView costTv,
        TextView discountrText, View dividerLineSelectedSUbscription, View dividerLineSelectedSUbscription2,
        View headerDivider, RelativeLayout headerLayout, ImageView ivFlag, LinearLayout llMonthly,
        LinearLayout llMonthlyPlanPrize, LinearLayout llMonthlySubscription, LinearLayout llNumber,
        LinearLayout llSetupTotal, LinearLayout llTotalamount, LinearLayout llYearly, LinearLayout llYearlyPlanPrize,
        LinearLayout llYearlySubscription, Button purchaseButton, RelativeLayout relativeLayout,
        TextView tvTotalamount, TextView tvUsnumber, View vvTotal) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.cancel = cancel;
        this.checkMonth = checkMonth;
        this.checkYear = checkYear;
        this.costTv = costTv;
        this.discountrText = discountrText;
        this.dividerLineSelectedSUbscription = dividerLineSelectedSUbscription;
        this.dividerLineSelectedSUbscription2 = dividerLineSelectedSUbscription2;
        this.headerDivider = headerDivider;
        this.headerLayout = headerLayout;
        this.ivFlag = ivFlag;
        this.llMonthly = llMonthly;
        this.llMonthlyPlanPrize = llMonthlyPlanPrize;
        this.llMonthlySubscription = llMonthlySubscription;
        this.llNumber = llNumber;
        this.llSetupTotal = llSetupTotal;
        this.llTotalamount = llTotalamount;
        this.llYearly = llYearly;
        this.llYearlyPlanPrize = llYearlyPlanPrize;
        this.llYearlySubscription = llYearlySubscription;
        this.purchaseButton = purchaseButton;
        this.relativeLayout = relativeLayout;
        this.tvTotalamount = tvTotalamount;
        this.tvUsnumber = tvUsnumber;
        this.vvTotal = vvTotal;
    }

    /**
     * The concrete setter stores the model, marks it dirty and schedules a rebind, so the texts
     * change on the next frame rather than at once.
     */
    public abstract void setDIDNumbers(@Nullable DIDNumbers didNumbers);

    /**
     * Returns the model last passed to setDIDNumbers, or null if none has been set.
     */
    @Nullable
    public DIDNumbers getDIDNumbers() {
        return mDIDNumbers;
    }

    /**
     * Uses the default component from DataBindingUtil. With attachToRoot true, the new tree is
     * added to root; root may be null only when attachToRoot is false.
     */
    @NonNull
    public static ActivityPurchaseDidnumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and no attachment, so the returned root view has no parent layout
     * params until a caller adds it somewhere.
     */
    @NonNull
    public static ActivityPurchaseDidnumberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * For a view already inflated from activity_purchase_didnumber. The base bind call checks the
     * view against that layout id before building the binding.
     */
    public static ActivityPurchaseDidnumberBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityPurchaseDidnumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        // Forwards the parent, attach flag and component unchanged, together with the layout id,
        // so each inflate overload ends here or in the one below.
        return ViewDataBinding.<ActivityPurchaseDidnumberBinding>inflateInternal(inflater, R.layout.activity_purchase_didnumber, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityPurchaseDidnumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityPurchaseDidnumberBinding>inflateInternal(inflater, R.layout.activity_purchase_didnumber, null, false, component);
    }

    @Deprecated
    public static ActivityPurchaseDidnumberBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only because the layout id ties the view to this binding type.
        return (ActivityPurchaseDidnumberBinding)bind(component, view, R.layout.activity_purchase_didnumber);
    }
}
