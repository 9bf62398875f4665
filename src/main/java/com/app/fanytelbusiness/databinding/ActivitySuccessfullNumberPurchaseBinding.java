/*
 * Declares the typed view holder for the activity_successfull_number_purchase layout: one final
 * field per view with an id, plus a bindable DIDNumbers model. The static inflate and bind methods
 * pick up the default binding component and hand the layout id to ViewDataBinding, which creates
 * the concrete binding. Screen code then reads the view fields directly. In
 * ActivitySuccessfullNumberPurchaseBindingImpl no view text is derived from the model.
 */
package com.app.fanytelbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public abstract class ActivitySuccessfullNumberPurchaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backImg;

    @NonNull
    public final CheckBox checkMonthly;

    @NonNull
    public final ImageView dndSelectIv;

    @NonNull
    public final TextView expairDate;

    /**
     * Unlike the purchase screen, this header is a ConstraintLayout, and the layout root in the
     * concrete binding is one as well.
     */
    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final ImageView ivFlag;

    @NonNull
    public final LinearLayout llDoNotDisturbe;

    @NonNull
    public final LinearLayout llMonthlyCost;

    @NonNull
    public final LinearLayout llMonthlySubscriptionNew;

    @NonNull
    public final LinearLayout llNumberPurchased;

    @NonNull
    public final Button successPurchaseOk;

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

    /**
     * Set only through the subclass setDIDNumbers, and null until then. The concrete setter stores
     * the model without triggering any view update.
     */
    @Bindable
    protected DIDNumbers mDIDNumbers;

    /**
     * Only stores the views it receives. ActivitySuccessfullNumberPurchaseBindingImpl must pass
     * them in this parameter order, because views of the same type, such as the five TextViews,
     * would otherwise be swapped silently.
     */
    protected ActivitySuccessfullNumberPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView backImg, CheckBox checkMonthly, ImageView dndSelectIv, TextView expairDate,
        ConstraintLayout headerLayout, ImageView ivFlag, LinearLayout llDoNotDisturbe, LinearLayout llMonthlyCost,
        LinearLayout llMonthlySubscriptionNew, LinearLayout llNumberPurchased, Button successPurchaseOk,
        TextView tvDndEnable, TextView tvDonotdis, TextView tvNumberPrice, TextView tvSubscription,
        TextView tvUsnumberPurchased) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.checkMonthly = checkMonthly;
        this.dndSelectIv = dndSelectIv;
        this.expairDate = expairDate;
        this.headerLayout = headerLayout;
        this.ivFlag = ivFlag;
        this.llDoNotDisturbe = llDoNotDisturbe;
        this.llMonthlyCost = llMonthlyCost;
        this.llMonthlySubscriptionNew = llMonthlySubscriptionNew;
        this.llNumberPurchased = llNumberPurchased;
        this.successPurchaseOk = successPurchaseOk;
        this.tvDndEnable = tvDndEnable;
        this.tvDonotdis = tvDonotdis;
        this.tvNumberPrice = tvNumberPrice;
        this.tvSubscription = tvSubscription;
        this.tvUsnumberPurchased = tvUsnumberPurchased;
    }

    public abstract void setDIDNumbers(@Nullable DIDNumbers didNumbers);

    /**
     * Returns the model last passed to setDIDNumbers, or null if none was passed.
     */
    @Nullable
    public DIDNumbers getDIDNumbers() {
        return mDIDNumbers;
    }

    /**
     * Uses the default component. When attachToRoot is true the new tree is added to root, and
     * root may be null only when attachToRoot is false.
     */
    @NonNull
    public static ActivitySuccessfullNumberPurchaseBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent and without attaching, so the caller must add the returned root to
     * a window or container.
     */
    @NonNull
    public static ActivitySuccessfullNumberPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * For a view already inflated from activity_successfull_number_purchase. The base bind call
     * checks it against that layout id.
     */
    public static ActivitySuccessfullNumberPurchaseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySuccessfullNumberPurchaseBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The inflate overloads end here or in the one below, each passing the fixed layout id
        // with the caller's arguments.
        return ViewDataBinding.<ActivitySuccessfullNumberPurchaseBinding>inflateInternal(inflater, R.layout.activity_successfull_number_purchase, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivitySuccessfullNumberPurchaseBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ActivitySuccessfullNumberPurchaseBinding>inflateInternal(inflater, R.layout.activity_successfull_number_purchase, null, false, component);
    }

    @Deprecated
    public static ActivitySuccessfullNumberPurchaseBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast is sound only because the layout id ties the view to this binding type.
        return (ActivitySuccessfullNumberPurchaseBinding)bind(component, view, R.layout.activity_successfull_number_purchase);
    }
}
