/*
 * Runs the premium upgrade screen around one Play Billing in-app product, whose id comes from
 * StaticData. Once the billing connection is ready, it loads the product's formatted price into
 * the price view, then consumes and acknowledges every past in-app purchase returned by the
 * history query. Tapping pay launches the billing flow for a signed-in user, or otherwise opens
 * authentication flagged as coming from premium. Completed purchases arrive through
 * onPurchasesUpdated; they mark the user premium in preferences and on screen, then report the
 * order and price to the server. onResume leaves for the home screen as soon as the application
 * reports a purchase.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.AuthenticationActivity;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.activities.HomeActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;
import com.garvovo.kidsallinone.english.model.UserModel;
import com.garvovo.kidsallinone.english.network.APICallBack;
import com.garvovo.kidsallinone.english.network.ApiManager;
import com.garvovo.kidsallinone.english.network.RetrofitClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PremiumFragment extends Fragment implements View.OnClickListener, PurchasesUpdatedListener {
    public BaseFragmentActivity mActivity;
    public View rootView;
    private TextView mTextViewPay;
    private AppCompatTextView mTextViewPrice;
    private BillingClient billingClient;
    /**
     * Formatted price from the product query. It is sent as the amount in the premium status
     * request, and it stays null until the price query has returned.
     */
    private String price;
    private NestedScrollView scrollView;
    private DatabaseReference mDatabase;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_premium, container, false);
        // Order matters here. initialization sets mActivity, which getWidgetReference needs for
        // colours, and the billing client is built last so its callbacks find the price view
        // already looked up.
        initialization();
        getWidgetReference(rootView);
        initPurchaseClint();
        return rootView;
    }


    private void initialization() {
        mActivity = (BaseFragmentActivity) getActivity();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mActivity.setHeaderTitle("", R.string.lbl_premium_version, R.drawable.gif_payment, null);
        mActivity.setHeaderImageBg(R.color.colorCat13, R.color.colorCat13);

        mActivity.setOptionButton(R.drawable.icon_back, (View.OnClickListener) view -> mActivity.onBackButtonClick());
    }

    private void initPurchaseClint() {
        // This fragment is registered as the purchase listener, so the results of any billing flow
        // come back to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult p0) {
                // Work starts only when setup succeeds; any other response code leaves the price
                // unset and the history untouched. With no network, a toast is shown instead.
                if (p0.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    try {
                        if (checkInternet()) {
                            try {
                                // Passing true looks up the price only; the billing flow is not
                                // launched from here.
                                showInAppDialog(true);
                                checkPurchaseHistory();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            Toast.makeText(mActivity, getString(R.string.alt_msg_internet), Toast.LENGTH_SHORT).show();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void getWidgetReference(View mView) {

        TextView mTextViewF1 = mView.findViewById(R.id.f_premium_tv_1);
        TextView mTextViewF2 = mView.findViewById(R.id.f_premium_tv_2);
        TextView mTextViewF3 = mView.findViewById(R.id.f_premium_tv_3);
        TextView mTextViewF4 = mView.findViewById(R.id.f_premium_tv_4);
        TextView mTextViewF5 = mView.findViewById(R.id.f_premium_tv_5);
        mTextViewPay = mView.findViewById(R.id.f_premium_tv_pay);
        mTextViewPrice = mView.findViewById(R.id.f_premium_tv_price);
        scrollView = mView.findViewById(R.id.scrollView);
        mTextViewPay.setOnClickListener(this);
        // The third feature line is made bold. Each feature line gets white text in dark mode and
        // the normal text colour otherwise.
        mTextViewF3.setTypeface(Typeface.DEFAULT_BOLD);
        mTextViewF1.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
        mTextViewF2.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
        mTextViewF3.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
        mTextViewF4.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
        mTextViewF5.setTextColor(ContextCompat.getColor(mActivity, StaticData.isDarkModeOn(mActivity) ? R.color.colorWhite : R.color.colorText));
    }

    @Override
    public void onClick(View view) {
        if (view == mTextViewPay) {
            // Buying requires a signed-in user. Otherwise the authentication screen is opened with
            // the is_from_premium extra set to true.
            if (mActivity.getMyApplication().isLogin()) {
                if (checkInternet()) {
                    try {
                        showInAppDialog(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else Toast.makeText(mActivity, getString(R.string.alt_msg_internet), Toast.LENGTH_SHORT).show();
            } else {
                Intent mIntent = new Intent(mActivity, AuthenticationActivity.class);
                mIntent.putExtra(getString(R.string.is_from_premium), true);
                startActivity(mIntent);
            }
        }
    }

    /**
     * Queries details for the single in-app product. With b true, it only stores and shows the
     * formatted price of the first result; with b false, it launches the purchase flow for each
     * result whose id matches the product id. A non-OK result or an empty list does nothing and
     * shows no message.
     */
    private void showInAppDialog(boolean b) {
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(StaticData.ADS_FREE_IN_APP_ID)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build())
                ).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
                if (b) {
                    try {
                        ProductDetails productDetails = productDetailsList.get(0);
                        ProductDetails.OneTimePurchaseOfferDetails priceInfo = productDetails.getOneTimePurchaseOfferDetails();
                        // Any exception here, such as missing one-time offer details, is printed
                        // and leaves price unset.
                        price = priceInfo.getFormattedPrice();
                        setPrice(price);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    for (ProductDetails productDetails : productDetailsList) {
                        if (productDetails.getProductId().equals(StaticData.ADS_FREE_IN_APP_ID)) {
                            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                    ImmutableList.of(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(productDetails)
                                                    .build()
                                    );

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();

                            // Launch the billing flow
                            billingClient.launchBillingFlow(mActivity, billingFlowParams);
                        }
                    }
                }
            }
        });
    }

    private void setPrice(String mStringPrice) {
        // Posting to the UI thread lets this run from the billing callback whatever thread
        // delivers it.
        mActivity.runOnUiThread(() -> mTextViewPrice.setText(mStringPrice));
    }


    /**
     * An OK result with purchases hands each one to handlePurchase. ITEM_ALREADY_OWNED, with a
     * first entry in purchased state, marks premium from that entry alone. Cancellation and other
     * errors lead to no action.
     */
    @Override
    public void onPurchasesUpdated(BillingResult p0, List<Purchase> p1) {
        if (p0.getResponseCode() == BillingClient.BillingResponseCode.OK && p1 != null) {
            for (Purchase mPurchase : p1) {
                handlePurchase(mPurchase);
            }
        } else if (p0.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && p1 != null && !p1.isEmpty()
                && p1.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            updatePurchaseStatus(p1.get(0));
        }
    }

    /**
     * Fetches the in-app purchase history. Whenever the list is non-null and non-empty, each
     * record's token is used both to consume it and to acknowledge it. Consuming makes the same
     * one-time product purchasable again.
     */
    private void checkPurchaseHistory() {
        QueryPurchaseHistoryParams queryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams, (billingResult, list) -> {
            if (list != null && list.size() > 0) {
                for (int mInteger = 0; mInteger < list.size(); mInteger++) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(list.get(mInteger).getPurchaseToken())
                            .build();
                    billingClient.consumeAsync(consumeParams, listener);
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(list.get(mInteger).getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult1 -> StaticData.MyLog("acknowledgePurchase", ""));
                }
            }
        });
    }

    /**
     * Shared consume callback. It logs only when the consume succeeds; other results are ignored.
     */
    ConsumeResponseListener listener = (billingResult, s) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            StaticData.MyLog("ConsumeResponseListener", "");
        }
    };

    /**
     * Only the PURCHASED state counts, so pending purchases do nothing here. Premium is recorded
     * first; the purchase is then consumed and, if it is not yet acknowledged, acknowledged, both
     * by its purchase token.
     */
    private void handlePurchase(Purchase p0) {
        if (p0.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            updatePurchaseStatus(p0);
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(p0.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams, listener);
            if (!p0.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(p0.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult1 -> {
                });
            }
        }
    }

    /**
     * Returns false when there is no active network. A network that is still connecting counts as
     * available.
     */
    private boolean checkInternet() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, including the return from the authentication screen, so a user
        // who has already purchased is sent home. finishAffinity closes this activity and those
        // below it in the task.
        if (mActivity.getMyApplication().isPurchased()) {
            startActivity(new Intent(mActivity, HomeActivity.class));
            mActivity.finishAffinity();
        }
    }

    @SuppressLint("SetTextI18n")
    private void updatePurchaseStatus(Purchase p0) {
        mActivity.mEditor.putBoolean("sp_is_purchased", true);
        mActivity.mEditor.commit();
        mActivity.setPremiumAdsVisible();
        mTextViewPrice.setText("You are now premium user");
        mTextViewPay.setVisibility(View.GONE);
        scrollView.fullScroll(View.FOCUS_UP);
        callUpdatePremiumStatusApi(p0);
    }

    /**
     * Sends the order id, the purchase time, the fetched price and the app version, authorised
     * with the device token. Only a code 200 reply shows the confirmation toast; a failure shows
     * the throwable's message.
     */
    private void callUpdatePremiumStatusApi(Purchase p0) {
        JsonObject mParam = new JsonObject();
        String orderId = p0.getOrderId();
        long purchaseTimestamp = p0.getPurchaseTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The pattern produces 23 characters of date and time (yyyy-MM-dd is 10, T is 1,
        // HH:mm:ss.SSS is 12), then a 5-character offset, which is +0000 in UTC, for 28 characters
        // in all. Cutting at 26 keeps the sign and the hour digits, so the result ends in +00:00.
        String formattedDate = dateFormat.format(new Date(purchaseTimestamp));
        // Insert a colon into the zone offset (+0000 -> +00:00)
        String finalDate = formattedDate.substring(0, 26) + ":" + formattedDate.substring(26);
        mParam.addProperty("order_id", orderId);
        mParam.addProperty("app_name", StaticData.APP_NAME);
        mParam.addProperty("purchase_date", finalDate);
        mParam.addProperty("premium", true);
        mParam.addProperty("amount", price);
        mParam.addProperty("app_version", mActivity.getAppVersion());

        ApiManager.apiCall(RetrofitClient.apiService().updatePremiumStatus(mActivity.getDeviceToken(),mParam), new APICallBack<UserModel>() {
            @Override
            public void onSuccess(UserModel mModel) {
                if (mModel.getCode() == 200) {
                    try {
                        Toast.makeText(mActivity, "You are now premium user", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Toast.makeText(mActivity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, false);
    }
}
