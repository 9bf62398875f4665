/*
 * Holds typed references to the views of the purchased_didnumbers_activity layout, plus one
 * bindable DIDNumbers variable, on top of ViewDataBinding. The static inflate and bind factories
 * all pass that layout resource to ViewDataBinding and cast the result to this type. The overloads
 * without a component fill in DataBindingUtil's default component. The constructor only stores
 * views that its caller has already resolved, so each final field points at the same view for the
 * life of the binding. Setting the variable is left to a subclass through setDIDNumbers.
 */
package com.app.fanytelbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.did.models.DIDNumbers;

/**
 * Base type for the binding; the views are public final fields so screens can reach them directly
 * without calling findViewById.
 */
public abstract class PurchasedDidnumbersActivityBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backImg;
    @NonNull
    public final Button buyCredit;
    @NonNull
    public final Button cancel;
    @NonNull
    public final CheckBox checkMonthly;
    @NonNull
    public final ImageView dndSelectIv;
    @NonNull
    public final EditText etName;
    @NonNull
    public final TextView expairDate;
    @NonNull
    public final Button extendSubscription;
    @NonNull
    public final ConstraintLayout headerLayout;
    @NonNull
    public final ImageView imgEdit;
    @NonNull
    public final ImageView ivFlag;
    @NonNull
    public final LinearLayout llDoNotDisturbe;
    @NonNull
    public final LinearLayout llExtendDisturbe;
    @NonNull
    public final LinearLayout llMonthlyCost;
    @NonNull
    public final LinearLayout llMonthlySubscriptionNew;
    @NonNull
    public final LinearLayout llNameLayout;
    @NonNull
    public final LinearLayout llNumberPurchased;
    @NonNull
    public final Button transferNumberBtn;
    @NonNull
    public final TextView tvDndEnable;
    @NonNull
    public final TextView tvDonotdis;
    @NonNull
    public final TextView tvNumberPrice;
    @NonNull
    public final TextView tvSubscription;
    @NonNull
    public final TextView tvUsnumberPurchased;
    @NonNull
    public final TextView txtProfileName;
    @Bindable
    protected DIDNumbers mDIDNumbers;

    /**
     * _localFieldCount goes to ViewDataBinding as the number of observed fields. The view
     * arguments are assigned by position, so a subclass must pass them in exactly this order.
     */
    protected PurchasedDidnumbersActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView backImg, Button buyCredit, Button cancel,
            CheckBox checkMonthly, ImageView dndSelectIv, EditText etName, TextView expairDate, Button extendSubscription,
            ConstraintLayout headerLayout, ImageView imgEdit, ImageView ivFlag, LinearLayout llDoNotDisturbe,
            LinearLayout llExtendDisturbe, LinearLayout llMonthlyCost, LinearLayout llMonthlySubscriptionNew,
            LinearLayout llNameLayout, LinearLayout llNumberPurchased, Button transferNumberBtn,
            TextView tvDndEnable, TextView tvDonotdis, TextView tvNumberPrice, TextView tvSubscription,
            TextView tvUsnumberPurchased, TextView txtProfileName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.buyCredit = buyCredit;
        this.cancel = cancel;
        this.checkMonthly = checkMonthly;
        this.dndSelectIv = dndSelectIv;
        this.etName = etName;
        this.expairDate = expairDate;
        this.extendSubscription = extendSubscription;
        this.headerLayout = headerLayout;
        this.imgEdit = imgEdit;
        this.ivFlag = ivFlag;
        this.llDoNotDisturbe = llDoNotDisturbe;
        this.llExtendDisturbe = llExtendDisturbe;
        this.llMonthlyCost = llMonthlyCost;
        this.llMonthlySubscriptionNew = llMonthlySubscriptionNew;
        this.llNameLayout = llNameLayout;
        this.llNumberPurchased = llNumberPurchased;
        this.transferNumberBtn = transferNumberBtn;
        this.tvDndEnable = tvDndEnable;
        this.tvDonotdis = tvDonotdis;
        this.tvNumberPrice = tvNumberPrice;
        this.tvSubscription = tvSubscription;
        this.tvUsnumberPurchased = tvUsnumberPurchased;
        this.txtProfileName = txtProfileName;
    }

    /**
     * Implemented by the concrete binding, which decides whether storing the value also schedules
     * a rebind.
     */
    public abstract void setDIDNumbers(@Nullable DIDNumbers DIDNumbers);

    @Nullable
    public DIDNumbers getDIDNumbers() {
        return mDIDNumbers;
    }

    /**
     * With attachToRoot true the inflated layout is added to root; with false, root only supplies
     * layout parameters for the top view.
     */
    @NonNull
    public static PurchasedDidnumbersActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Both inflate paths end here or in the parentless variant, always with
     * R.layout.purchased_didnumbers_activity, so the returned object is always this binding type.
     */
    @Deprecated
    @NonNull
    public static PurchasedDidnumbersActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        return ViewDataBinding.<PurchasedDidnumbersActivityBinding>inflateInternal(inflater, R.layout.purchased_didnumbers_activity, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the top view gets no layout parameters from a container.
     */
    @NonNull
    public static PurchasedDidnumbersActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PurchasedDidnumbersActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root with attachToRoot false is LayoutInflater's standard detached inflation, and
        // the caller must add the view to a hierarchy itself.
        return ViewDataBinding.<PurchasedDidnumbersActivityBinding>inflateInternal(inflater, R.layout.purchased_didnumbers_activity, null, false, component);
    }

    /**
     * For a view that was already inflated from this layout, for example by setContentView, rather
     * than inflating a new one.
     */
    public static PurchasedDidnumbersActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PurchasedDidnumbersActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id passed here tells ViewDataBinding which binding type to build for the
        // view.
        return (PurchasedDidnumbersActivityBinding)bind(component, view, R.layout.purchased_didnumbers_activity);
    }
}
