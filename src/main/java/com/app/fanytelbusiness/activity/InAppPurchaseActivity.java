/*
 * Sells in-app recharge products through the Play Billing client and credits each purchase by
 * consuming it and posting its token to a verification server. connectToGPlay connects; once
 * connected, getRechargeAmounts fills the price list and completependingpurchages replays
 * purchases left unfinished. A tap on a price launches the billing flow, and the result comes back
 * through onPurchasesUpdated, which journals every purchase in a persisted waiting list before
 * consumeProduct consumes the selected one. APITask then posts the token and amount, and
 * deserializeResponse drops the entry from the waiting list and shows the outcome. The
 * duplicatetokens list, shared by these paths, keeps a token from being consumed twice until a
 * network error clears it.
 */
package com.app.fanytelbusiness.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.model.InappPurchaseValueList;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.HTTPUtils;
import com.app.fanytelbusiness.utils.InAppPurchaseData;
import com.app.fanytelbusiness.utils.Utils;
import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseActivity extends BaseActivity implements PurchaseManager, PurchasesUpdatedListener {
    public static final String TAG = "InappPurchaseActivity";
    AdapterInappPurchase adapterInappPurchase;
    TextView tv_amount;
    private final int PENDING = 2;
    private final int PURCHASED = 1;
    private final int UNSPECIFIED_STATE = 0;
    RecyclerView lv_prices;
    private EditText mEtAmount;
    private TextView mTvTopupHeader;
    private TextView mTvArrowDown;
    private BillingClient billingClient;
    private PurchaseObserver observer;
    private PurchaseManagerConfig config;
    private boolean serviceConnected;
    private ProgressDialog progressBar;
    private Handler handler;
    private Runnable runnableObj;
    private AlertDialog dismissSuccessFullyLogin;
    private String username;
    private AlertDialog.Builder rechargeSuccessBuilder;
    private ProgressBar progressSpinner;
    private ImageView img_payement_icon;


    /**
     * Timeout in milliseconds for the progress dialog: after 80000 ms, or 80 seconds, without
     * dismissprogressbar, the dialog closes and a network message is shown.
     */
    int delay = 80000;
    private ViewGroup lyt_amount_selection;
    Typeface textLight;
    Typeface textMedium;
    Typeface textRegular;
    /**
     * Rows shown by the adapter, appended in the order the product details arrive, so row
     * positions line up with mSkuDetailsList.
     */
    List<InappPurchaseValueList> pricesList = new ArrayList<>();
    List<String> productIdList = new ArrayList<>();
    int selectedSkuPosition = -1;
    /**
     * Purchase tokens already handed to consumeProduct in this session; a token found here is
     * ignored, so the same purchase is not consumed and posted twice.
     */
    List<String> duplicatetokens = new ArrayList<>();
    /**
     * The product ids queried from the store; each has the form "rech." plus a number that
     * getDollers turns into the credit amount.
     */
    private final List<String> productIdList1 = new ArrayList<String>(Arrays.asList("rech.02","rech.05","rech.10", "rech.15", "rech.25"));
    List<ProductDetails> mSkuDetailsList;
    /**
     * Product the user last tapped; onPurchasesUpdated consumes only a purchase whose first
     * product matches it, and APITask resets it to null after the server replies.
     */
    ProductDetails selectedSkuDetails;
    PopupWindow popupWindow;

    /**
     * Replays every purchase still in the persisted waiting list through consumeProduct. Runs
     * after billing setup succeeds and after a successful login, and does nothing while no billing
     * client exists. Tokens already in duplicatetokens are skipped inside consumeProduct.
     */
    private void completependingpurchages() {
        try {
            if (null != billingClient) {

                ArrayList<InAppPurchaseData> mWaitingList = Utils.getInAppPurchaseData(getApplicationContext());
                GlobalVariables.LOG.info("IAP test size:" + mWaitingList.size());

                for (InAppPurchaseData lObj : mWaitingList) {
                    consumeProduct(lObj.getToken(), lObj.getSku());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new billing client and connects it, showing the progress dialog until prices load
     * or the timeout fires. On success it loads prices and replays pending purchases. On failure
     * or disconnect it shows the retry dialog, unless the activity is finishing.
     */
    private void connectToGPlay() {
        showprogressbar();
        // One-time products need pending purchases enabled on the client, and the activity itself
        // is registered as the listener, so every billing flow result reaches onPurchasesUpdated.
        billingClient= BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts().build())
                .build();
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        // The toast goes through runOnUiThread because this callback is not
                        // assumed to run on the main thread.
                        serviceConnected = false;

                        if(!isFinishing()){
                            showConnFailedDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(InAppPurchaseActivity.this, "purchase is not working ,please try again", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        billingResult.getResponseCode();
                        // Response code 0 is the library's OK code, so the later check against 0
                        // follows the same condition that sets serviceConnected.
                        serviceConnected = ((billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK));

                        // Connected: load the prices and finish purchases that are still pending
                        if (billingResult.getResponseCode() == 0){

                            getRechargeAmounts();
                            completependingpurchages();
                        } else {

                            if(!isFinishing()){
                                showConnFailedDialog();
                            }
                        }
                    }
                });
    }

    /**
     * Consumes one purchase token and, if that succeeds, posts it to the verification server. The
     * method is synchronized and checks duplicatetokens, so the same token arriving from
     * onPurchasesUpdated and from a replay is consumed only once. A null token or sku is ignored.
     */
    private synchronized void consumeProduct(String purchasetoken, String sku) {
        if ((null != purchasetoken) && (null != sku) && (!duplicatetokens.contains(purchasetoken))) {

            // The token is recorded before the asynchronous consume. A second call made while the
            // first is still running is then rejected. The token stays recorded even if
            // consumption fails, until a network error clears the list.
            duplicatetokens.add(purchasetoken);
            GlobalVariables.LOG.info("IAP test consumeProduct purchasetoken:" + purchasetoken);
            GlobalVariables.LOG.info("IAP test consumeProduct sku:" + sku);
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchasetoken)
                    .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {

                    // For "rech.10" this gives 10. An sku that is not of that form gives -1, and
                    // that purchase is not posted.
                    int dollars = getDollers(sku);
                    if ((billingResult.getResponseCode() == 0) && (dollars != -1)) {


                        JSONObject j = new JSONObject();
                        String snotification_id = username;
                        try {

                            j.put("productid", sku);
                            j.put("token", purchaseToken);
                            j.put("amount", dollars);
                            j.put("username", username);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        InAppPurchaseData inAppPurchaseData = new InAppPurchaseData();
                        inAppPurchaseData.setProductid(sku);
                        inAppPurchaseData.setToken(purchaseToken);
                        inAppPurchaseData.setAmount(dollars);
                        inAppPurchaseData.setUsername(username);

                        String line = j.toString();

                        // The request runs on the thread pool, not the serial AsyncTask executor,
                        // so a slow verification does not hold up other tasks. The token, sku,
                        // amount and username go both as the JSON body and as the
                        // InAppPurchaseData handed to HTTPUtils.
                        new APITask("https://api.billing.example:4443/api/verifygoogleplay", j, inAppPurchaseData).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR);

                    }
                    else{
                        // Failed consumption or an unknown amount only closes the progress dialog.
                        // The purchase stays in the persisted waiting list for a later replay.
                        dismissprogressbar();

                    }


                }


            };
            billingClient.consumeAsync(consumeParams, listener);

        }


    }

    /**
     * Handles the verification server's reply. An empty reply does nothing, so the purchase stays
     * in the waiting list and is retried later. Any other reply removes the matching token from
     * the persisted list. A reply with a "data" object is treated as success. A reply with an
     * "error" object shows its message, and anything else shows the generic message.
     */
    private void deserializeResponse(String string, InAppPurchaseData inAppPurchaseData) {

        GlobalVariables.LOG.info("IAP test response iap screen:" + string);
        String errormsg = "Something went wrong, Please try again later";
        if (!string.equals(""))
        {
            ArrayList<InAppPurchaseData> mWaitingList = Utils.getInAppPurchaseData(getApplicationContext());

            // The loop breaks right after remove, so iteration never continues over the list it
            // just changed. Only the first entry with that token is dropped.
            for (InAppPurchaseData lObj : mWaitingList) {
                if(lObj.getToken().equals(inAppPurchaseData.getToken())){
                    mWaitingList.remove(lObj);
                    break;
                }
            }
            Utils.setInAppPurchaseData(getApplicationContext(),mWaitingList);


            JSONObject json = null;
            String tranid = "0";

            // When the reply is not JSON, json stays null, the lookup in the inner block throws,
            // and the generic message is used.
            try {
                json = new JSONObject(string);
                JSONObject transaction = json.getJSONObject("data");
                tranid = transaction.getString("message");
                errormsg = "Topup Successful";
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    JSONObject error = json.getJSONObject("error");
                    errormsg = error.getString("message");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    errormsg = "Something went wrong, Please try again later";
                }
            }
            showalert(errormsg);


        }
    }

    /**
     * Posts one verification request off the main thread and hands the reply to
     * deserializeResponse on the main thread.
     */
    class APITask extends AsyncTask<Void, Void, Void> {

        private String url;
        JSONObject params;
        String response = "";
         InAppPurchaseData inAppPurchaseData;


        APITask(String url, JSONObject params, InAppPurchaseData inAppPurchaseData) {
            this.url = url;
            this.params = params;
            this.inAppPurchaseData = inAppPurchaseData;

        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The reply body becomes the response. response starts as "", which
            // deserializeResponse treats as "no reply".
            response = HTTPUtils.getResponseFromURLPOST(InAppPurchaseActivity.this, this.url, this.params, true, inAppPurchaseData);

            return null;
        }

        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            dismissprogressbar();
            // Clearing the selection before parsing means a later purchase update cannot match the
            // product that was just verified.
            selectedSkuDetails=null;
            selectedSkuPosition=-1;
            deserializeResponse(this.response, inAppPurchaseData);

        }
    }


    /**
     * Turns a product id into its credit amount by removing "rech." and parsing the rest:
     * "rech.05" gives 5 and "rech.25" gives 25. It returns -1 for null or for text that does not
     * parse, such as "gold".
     */
    private int getDollers(String skuid) {

        if (skuid == null)
            return -1;
        int returnVlue = -1;
        try {
            returnVlue = Integer.parseInt(skuid.replace("rech.", ""));
        } catch (NumberFormatException e) {
        }
        return returnVlue;
    }

    /**
     * Asks the store for details of every id in productIdList1 as one-time ("inapp") products. It
     * keeps the returned list for the billing flow and appends one price row per product. The
     * adapter is then installed on the main thread, and the progress dialog shown by
     * connectToGPlay is closed there.
     */
    private void getRechargeAmounts() {

        QueryProductDetailsParams queryProductDetailsParams = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            List<QueryProductDetailsParams.Product> productlist=productIdList1.stream()
                    .map(product -> QueryProductDetailsParams.Product.newBuilder().setProductId(product)
                            .setProductType("inapp").build()).collect(Collectors.toList());
            queryProductDetailsParams=QueryProductDetailsParams.newBuilder()
                    .setProductList(productlist).build();
        }


        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        billingResult.getResponseCode();

                        if(billingResult.getResponseCode()==0){
                            // The adapter's click handler indexes this list with the row position,
                            // which works because pricesList rows are built from it in the same
                            // order.
                            mSkuDetailsList = list;
                            for(ProductDetails skuDetails: list) {
                                InappPurchaseValueList pobj=new InappPurchaseValueList();
                                skuDetails.getProductId();
                                pobj.setPrice(skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                pobj.setProductId(skuDetails.getProductId());
                                productIdList.add(skuDetails.getProductId());
                                pricesList.add(pobj);

                            }
                            int k=pricesList.size();
                            int l=productIdList.size();

                            // RecyclerView must be changed on the main thread, and this callback
                            // is not assumed to run on it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    AdapterInappPurchase adapterInappPurchase = new  AdapterInappPurchase(pricesList);
                                    lv_prices.setHasFixedSize(true);
                                    lv_prices.setLayoutManager(new LinearLayoutManager(InAppPurchaseActivity.this));
                                    lv_prices.setAdapter(adapterInappPurchase);
                                    dismissprogressbar();

                                }

                            });

                        } else {
                            Toast.makeText(InAppPurchaseActivity.this, "No Recharge amounts found, try again!", Toast.LENGTH_SHORT).show();

                        }

                    }
                }
                );


    }



    /**
     * A blocking dialog whose only button reconnects through connectToGPlay, which builds a fresh
     * client and shows the progress dialog again.
     */
    private void showConnFailedDialog() {


        AlertDialog.Builder connFailedDialog;

        connFailedDialog = new AlertDialog.Builder(this);

        connFailedDialog.setTitle("Error!");
        connFailedDialog.setMessage("Client not connected ");
        connFailedDialog.setCancelable(false);
        connFailedDialog.setPositiveButton("Retry", (dialog, which) -> {

            connectToGPlay();
            dialog.dismiss();
        });
        connFailedDialog.create().show();
    }

    /**
     * Launches the store's purchase screen for one product. Its outcome is delivered to
     * onPurchasesUpdated, not returned here.
     */
    private void showPaymentDialog( ProductDetails skuDetails) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(skuDetails)
                        .build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        billingClient.launchBillingFlow(this, billingFlowParams);

        }


    /**
     * gdx-pay entry point. It stores the observer and config and starts a connection on the
     * existing billing client, so connectToGPlay must already have created that client. A failed
     * setup is reported to the observer as an install error.
     */
    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {


        this.observer = observer;
        this.config = config;


        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingResult.getResponseCode();
                serviceConnected = (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                if (InAppPurchaseActivity.this.observer != null) {
                    if (!serviceConnected) InAppPurchaseActivity.this.observer.handleInstallError(new GdxPayException("Connection to Play Billing not possible"));

                    List<String> information = new ArrayList<>(config.getOfferCount());
                    for (int i = 0; i < config.getOfferCount(); i++) {
                        information.add(config.getOffer(i).getIdentifierForStore(storeName()));
                        config.getOffer(i).getIdentifierForStore(storeName());
                    }

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                serviceConnected = false;
                try{

                    showConnFailedDialog();
                    Toast.makeText(InAppPurchaseActivity.this, "purchase is not working ,please try again", Toast.LENGTH_SHORT).show();

                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

    }
    @Override
    public void dispose() {

    }

    @Override
    public String storeName() {
        return null;
    }


    public void purchase(String identifier) {
    }

    @Override
    public boolean installed() {
        return false;
    }

    @Override
    public void purchaseRestore() {

    }

    @Override
    public Information getInformation(String identifier) {
        return null;
    }

    /**
     * Registers the SDK broadcast receiver before connecting to billing, so a login or network
     * event during setup is not missed. Then it connects and wires up the header, back button and
     * typefaces.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapppurchage);
        findViewById(R.id.lyt_paypal_amount_selection).setVisibility(View.GONE);
        lyt_amount_selection = (ViewGroup) findViewById(R.id.lyt_in_app_amount_selection);
        lv_prices = (RecyclerView) findViewById(R.id.lv_amounts);
        IntentFilter loginReponsefilter = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
        IntentFilter networkerrorfilter = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
        // One receiver instance serves both filters, so the single unregister call in onDestroy
        // removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSDKCallBacks, loginReponsefilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(mSDKCallBacks, networkerrorfilter);
        duplicatetokens=new ArrayList<>();

        // Connecting is asynchronous, so the rest of onCreate runs before prices load. username is
        // read right after this call and is used only later, when a purchase is consumed.
        connectToGPlay();
        username = CSDataProvider.getLoginID();
        mTvTopupHeader = findViewById(R.id.tv_topup_header);
        Typeface tf = Utils.getTypeface(getApplicationContext());
        final LinearLayout ll_paypal_back = (LinearLayout) findViewById(R.id.ll_paypal_back);

        ImageView back = (ImageView) findViewById(R.id.back);

        ll_paypal_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                finish();

            }
        });
        img_payement_icon = findViewById(R.id.img_payment_mode_icon);
        img_payement_icon.setImageResource(R.drawable.google_text_icon);

        tv_amount = findViewById(R.id.tv_recharge_amount);
        textRegular = Utils.getTypefaceRegular(getApplicationContext());
        textMedium = Utils.getTypefaceMedium(getApplicationContext());
        mTvTopupHeader.setTypeface(textRegular);
        ((TextView) findViewById(R.id.transfer)).setTypeface(textMedium);
        mTvArrowDown = (TextView) findViewById(R.id.tv_status_arrow_down);


        final Typeface typeface = Utils.getTypeface(this);
        mTvArrowDown.setTypeface(typeface);
        mTvArrowDown.setText(getString(R.string.signup_arrow_down));


    }

    /**
     * Unregisters the receiver so login and network broadcasts no longer reach a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mSDKCallBacks);

    }

    /**
     * Reacts to SDK events. A network error forgets which tokens were already tried, and a
     * successful login replays pending purchases. Any exception, such as a missing RESULT extra,
     * is caught and printed.
     */
    public class CallBackReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                String action = intent.getAction();
                GlobalVariables.LOG.info("Response=" + intent.getAction());
                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    // Clearing the list lets purchases whose earlier attempt failed be consumed
                    // again on the next replay.
                    duplicatetokens.clear();
                } else
                if (intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                    String result = intent.getStringExtra("RESULT");
                    if (result.equals("success")) {
                        completependingpurchages();
                    }
                }

            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
    private CallBackReceiver mSDKCallBacks = new CallBackReceiver();


    /**
     * Every returned purchase is first appended to the persisted waiting list, so it can be
     * replayed if this session ends before verification. On OK, only a purchase for the selected
     * product is consumed. A cancel does nothing, and any other code shows a toast.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {

        if((list!=null)&&(list.size()!=0)){ for ( Purchase purchase:list) {
            GlobalVariables.LOG.info("IAP test getSku"+(purchase.getProducts()).get(0) );
            GlobalVariables.LOG.info("IAP test getPurchaseState"+purchase.getPurchaseState() );
            GlobalVariables.LOG.info("IAP test getPurchaseToken"+purchase.getPurchaseToken() );
            GlobalVariables.LOG.info("IAP test getOriginalJson"+purchase.getOriginalJson() );
            InAppPurchaseData inAppPurchaseData=new InAppPurchaseData();
            inAppPurchaseData.setSku((purchase.getProducts()).get(0));
            inAppPurchaseData.setToken(purchase.getPurchaseToken());
            inAppPurchaseData.setAmount(getDollers((purchase.getProducts()).get(0)));
            inAppPurchaseData.setUsername(username);
            ArrayList<InAppPurchaseData> mWaitingList = Utils.getInAppPurchaseData(this);
            // Caps the list by dropping the oldest entry once it holds more than 10. With 11
            // stored, one is removed and the new one added, so it stays at 11.
            if (mWaitingList.size() > 10) {
                mWaitingList.remove(0);
            }
            mWaitingList.add(inAppPurchaseData);
            Utils.setInAppPurchaseData(this,mWaitingList);

        }}

                       // Reaching this point with an OK code assumes a non-null list. Purchases
                       // for other products stay in the waiting list for the next replay.
                       if (billingResult.getResponseCode() == 0) {
                           for ( Purchase purchase:list) {
                               if(selectedSkuDetails!=null)
                               if((purchase.getProducts()).get(0).equals(selectedSkuDetails.getProductId())){
                                   String purchasetoken = purchase.getPurchaseToken();


                   showprogressbar();
                   consumeProduct(purchasetoken, (purchase.getProducts()).get(0));
                   // Returns after the first match, so at most one purchase is consumed per
                   // update.
                   return;
                              }

                             }
               } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {


               } else {
                if(billingResult.getResponseCode()!=1){


                   if(billingResult.getResponseCode()==4){
                       Toast.makeText(InAppPurchaseActivity.this, "Sorry recharge not available", Toast.LENGTH_SHORT).show();

                   } else {
                       Toast.makeText(InAppPurchaseActivity.this, "Recharge failed please try again", Toast.LENGTH_SHORT).show();

                   }
                }
               }

    }

    /**
     * Shows one row per price and starts the billing flow for the tapped row.
     */
    public class AdapterInappPurchase extends RecyclerView.Adapter<AdapterInappPurchase.ViewHolder> {

        List<InappPurchaseValueList> priceList;

        public AdapterInappPurchase(List<InappPurchaseValueList> skuDetails) {
            this.priceList = skuDetails;
        }

        @Override
        public int getItemCount() {
            return priceList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            InappPurchaseValueList productDetails = priceList.get(position);
            String price = productDetails.getPrice();
            String pid = productDetails.getProductId();

            holder.tv_amount.setText(productDetails.getPrice());

            // The credit label comes from the product id, not the store price. "rech.15" shows
            // "$15 Credits", and an unparsable id shows "$-1 Credits".
            int dollers = getDollers(pid);
            holder.tvAmountValue.setText("$" + dollers+" Credits");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Animation animation = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
                    animation.setDuration(10);
                    v.startAnimation(animation);

                    // The captured position indexes mSkuDetailsList directly, relying on it
                    // matching the order of priceList.
                    selectedSkuDetails = mSkuDetailsList.get(position);
                    selectedSkuPosition = position;

                    if (selectedSkuDetails != null)
                        showPaymentDialog(selectedSkuDetails);


                }
            });

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaper_inapp_purchase, parent, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_amount;
            public TextView tvAmountValue;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_amount = itemView.findViewById(R.id.tv_amount);
                tvAmountValue = itemView.findViewById(R.id.tvAmountValue);
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

    }



    /**
     * Shows a message dialog and returns true if it was shown, or false if building it threw. The
     * message text also decides the activity result: only "Topup Successful" finishes with
     * RESULT_OK.
     */
    public boolean showalert(String failreason) {
        try {

            LayoutInflater factory = getLayoutInflater();

            // this is set the view from XML inside AlertDialog
            rechargeSuccessBuilder = new AlertDialog.Builder(InAppPurchaseActivity.this);
            View alertDialogLayout = factory.inflate(R.layout.alertinfo, null);
            rechargeSuccessBuilder.setView(alertDialogLayout);


            Button closeButton = (Button) alertDialogLayout.findViewById(R.id.button6);
            TextView errorMessage = (TextView) alertDialogLayout.findViewById(R.id.editText2);

            errorMessage.setText(failreason);

            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    if (dismissSuccessFullyLogin != null) {
                        dismissSuccessFullyLogin.cancel();
                    }

                    if (failreason.equals("Topup Successful")) setResult(RESULT_OK);
                    InAppPurchaseActivity.this.finish();


                }
            });

            // The dialog cannot be cancelled, so the close button is the only exit. That button
            // finishes the activity, with RESULT_OK only when the message reports success.
            rechargeSuccessBuilder.setCancelable(false);
            dismissSuccessFullyLogin = rechargeSuccessBuilder.show();


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shows a blocking spinner and schedules a timeout after delay milliseconds. The timeout
     * closes the spinner and shows a network message. Each call creates a new dialog and handler
     * and replaces the fields, so dismissprogressbar reaches only the latest one.
     */
    public void showprogressbar() {

        try{

            progressBar = new ProgressDialog(this);
            progressBar.setCancelable(false);
            progressBar.setMessage(getString(R.string.bal_trans_wait_message));
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.setProgress(0);
            progressBar.show();
            handler = new Handler();
            runnableObj = new Runnable() {
                @Override
                public void run() {

                    // The runnable re-posts itself first, but the dismiss that follows runs at
                    // once on the main thread and removes that re-post. The timeout therefore
                    // fires only once.
                    handler.postDelayed(this, delay);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissprogressbar();
                            Toast.makeText(InAppPurchaseActivity.this, getString(R.string.network_message), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };
            handler.postDelayed(runnableObj, delay);


        } catch (Exception ex){
            ex.printStackTrace();
        }


    }

    /**
     * Closes the current spinner and cancels its pending timeout. Calling it when nothing is
     * showing has no effect.
     */
    public void dismissprogressbar() {
        try{

            if (progressBar != null)
                progressBar.dismiss();
            if (handler != null)
                handler.removeCallbacks(runnableObj);

        } catch (Exception ex){
            ex.printStackTrace();
        }

    }


}
