/*
 * Runs the tabbed sports-shop screen and the two-step purchase of a token package, paid through
 * either Google Play in-app billing or the XpPaymentUsage SDK. A tap in the token grid calls
 * payment, and paymentInitial then asks the server to open a transaction with reference "0". If
 * that succeeds, the server's transaction id goes to buyClick or zenbetixClick, chosen by
 * current_payment_method. When a payment completes, paymentInitial runs again with that id as the
 * reference, which sends UpdatePaymentStatus and shows the server's reply in a dialog. The chosen
 * package lives in the static kedaiSukanToken and the running screen in the static kedai; both
 * must be set before any payment callback fires.
 */
package com.store.galaxygamehub.activity.kedai;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.BuyTokenModel;
import com.store.galaxygamehub.model.QuestionModel;
import com.store.galaxygamehub.model.TransactionModel;
import com.store.galaxygamehub.util.Utilities;
import com.store.galaxygamehub.util.payment.IabHelper;
import com.store.galaxygamehub.util.payment.IabResult;
import com.store.galaxygamehub.util.payment.Inventory;
import com.store.galaxygamehub.util.payment.Purchase;
import com.zenbetix.xenopaysdk.activity.popup_dialog.XpPaymentUsage;
import com.zenbetix.xenopaysdk.data.SdkUsage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class KedaiSukan extends AppCompatActivity {

    /**
     * Static handle to the live screen, assigned in onCreate; the token grid and the payment
     * callbacks reach paymentInitial through it, so a payment started before onCreate has run
     * would hit null.
     */
    public static KedaiSukan kedai;

    public static JSONArray tokenList;
    public static JSONArray abilityList;
    /**
     * Package currently being bought, set by payment; every later step of the flow reads item_id,
     * price, name and googleProductId from here rather than from its own arguments.
     */
    public static KedaiSukanToken kedaiSukanToken;

    private TabLayout tabLayout;
    public ViewPager mainViewPager;
    private MainPagerAdapter adapter;
    private KedaiSukanTokenFragment kedaiSukanTokenFragment;
    private AlatSukanFragment alatSukanFragment;
    /**
     * Read once in onCreate: 1 opens the Token page (index 0), and any other value opens the
     * equipment page (index 1).
     */
    public static int tabID = 1;

    public static double pricetag[] = {1,1.5,1.9,4.9,5,7,9.9,10,13,16.9,20,24.9,25,50,54.9,60,99.9,100,199.9,200,499.9,500};
    public static String priceid[] = {"inikan.bola.vaganza","token1.5","token1.9","token4.9","token5","token7","token9.9","token10","token13","token16.9","token20","token24.9","token25","token50","token54.9","token60","token99.9","token100","token199.9","token200","token499.9","token500"};

    /**
     * SKU of the last launched Play purchase; buyClick overwrites it, and the purchase and
     * inventory listeners consume only a purchase with this SKU.
     */
    String ITEM_SKU = "inikan.bola.vaganza";
    IabHelper mHelper;

    /**
     * Entry point for Play results, reached through onActivityResult and handleActivityResult; a
     * successful purchase is consumed, and the consume listener then confirms it on the server.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Wrapped so that a missing purchase object on a failed result only skips the log line
            // instead of aborting the handler.
            try { Utilities.printLog("Purchase "+ purchase.getSku()); } catch (Throwable ignored) { }
            // mHelper is null after onDestroy, so a result that arrives late is dropped here.
            if(mHelper != null) {
                try {
                    if (result.isFailure()) {
                        // A failure whose message contains this text means an earlier purchase of
                        // the SKU was never consumed and blocks a new one. The code logs an
                        // analytics event and queries the inventory, so that the old purchase goes
                        // through the same consume-and-confirm path.
                        if (result.getMessage().contains("7:Item Already Owned")) {
                            MainApplication.getInstance().getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Campaign").setAction("Inventory Retrieval").build());
                            mHelper.queryInventoryAsync(mReceivedInventoryListener);
                        } else
                            MainApplication.getInstance().dismissProgressDialog();
                    } else {
                        // Only the SKU just launched is consumed; a success for any other SKU is
                        // left as it is.
                        if (purchase.getSku().equals(ITEM_SKU))
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Utilities.printLog("mConsumeFinishedListener result "+ result.isSuccess());
            if(result.isSuccess()) {
                // The developer payload carries the server transaction id that buyClick passed in,
                // so refer_id is not "0" here and paymentInitial takes the UpdatePaymentStatus
                // branch. The Play order id is sent as payment_id with status "1".
                kedai.paymentInitial(kedaiSukanToken.item_id, kedaiSukanToken.price,"0","1",purchase.getOrderId(),"1",""+purchase.getDeveloperPayload());
            }
        }
    };

    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Utilities.printLog("mReceivedInventoryListener "+ result.isFailure());
            if (!result.isFailure()) {
                try {
                    // Looks up the owned purchase for the current ITEM_SKU; if none exists, the
                    // catch below swallows the failure and nothing is confirmed.
                    mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU), mConsumeFinishedListener);
                } catch (Throwable err) {err.printStackTrace();}
            }
        }
    };

    /**
     * "1" routes a newly opened transaction to Play billing and any other value to zenbetixClick;
     * the value is also sent as payment_method in every request.
     */
    public String current_payment_method = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kedai_sukan);

        mainViewPager = (ViewPager) findViewById(R.id.kedai_sukan_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.kedai_sukan_tab_layout);
        kedaiSukanTokenFragment = KedaiSukanTokenFragment.newInstance();
        alatSukanFragment = AlatSukanFragment.newInstance();

        adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(kedaiSukanTokenFragment, "Token");
        adapter.addFragment(alatSukanFragment, "Alat Sukan");
        mainViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mainViewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_text_selector));
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout_main, tabLayout, false);
            TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
            tabTextView.setText(tab.getText());
            tabTextView.setTextColor(getResources().getColorStateList(R.color.tab_text_selector));
            tab.setCustomView(relativeLayout);
            if(i<1) {
                relativeLayout.findViewById(R.id.tab_divider).setVisibility(View.GONE);
                tab.getCustomView().setSelected(true);
            }
        }
        SetupPayment();
        kedai = this;

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(tabID==1)
            mainViewPager.setCurrentItem(0);
        else
            mainViewPager.setCurrentItem(1);
    }

    private void SetupPayment() {
        // Public key that IabHelper uses to check the signature on purchase data returned by
        // Google Play.
        String base64PublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAs9YDBkMiCyqf6sNVmG0ZeG0Lbj1NLRbA9XFwaQaN75GTUOj1RnHR8ZlL/E3VR7GvIP/ugwZNg8/9LZcnwCgaScgKrmmPKYFjK/GjoZ2LAwOWCt9nIZhpnFktcaIm7NBjJzDjoxT0zAVGR7Grz/cLKIGpGzEwJGdeJcfI03vTWiNzmk6loIBQLHkkrCxMmJdiFnFsoJkJuPkgXYODq6fhBnv5/sOM2fg6iFm2/6+hZGgJDwd3u1zzE1rKAvL+iAGByKuOWPcx8FoOskBpaWJjdFE8mytxyxDYLI1ZGYcGbgBg6v3KHVDH/fpAC/E304wDUNItp7E0yLLLWl0BCdShLwIDAQAB";

        mHelper = new IabHelper(this, base64PublicKey);
        // Setup runs asynchronously, and its callback only logs the outcome; no state is changed
        // whether it succeeds or fails.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess())
                    Utilities.printLog("In-app Billing setup failed: " + result);
                else
                    Utilities.printLog("In-app Billing is set up OK");
            }
        });
    }

    /**
     * The parameter shadows the field on purpose: it is stored so the listeners consume this same
     * SKU. paymentInitial calls this with request code 1001, and transactionid becomes the
     * developer payload that comes back on the purchase.
     */
    public void buyClick(String ITEM_SKU, int request_code, String transactionid) {
        try {
            this.ITEM_SKU = ITEM_SKU;
            mHelper.launchPurchaseFlow(this, ITEM_SKU, request_code, mPurchaseFinishedListener, transactionid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * transactionid is the server id from the create step; the SDK's own payment id and this id
     * are both sent when confirming.
     */
    public void zenbetixClick(String transactionid) {
        try {
            Utilities.printLog("zenbetix initialize before " + (Double.parseDouble(kedaiSukanToken.price)*100));
            MainApplication.getInstance().showProgressDialog(this);
            // The progress dialog shown just before is dismissed on init failure, on payment
            // success and on payment failure.
            SdkUsage.initSdk(this, "YOUR_ZENBETIX_ACCOUNT", "YOUR_ZENBETIX_PASSWORD", new SdkUsage.InitSdkCallback() {
                @Override
                public void initSdkSuccess() {
                    Utilities.printLog("zenbetix initialize success InikanBola - "+ kedaiSukanToken.name);
                    Utilities.printLog("zenbetix initialize success "+ (Double.parseDouble(kedaiSukanToken.price)*100));
                    // amount in cents, rounded so prices like 1.9 do not lose a cent
                    XpPaymentUsage xpPaymentUsage = new XpPaymentUsage((int) Math.round(Double.parseDouble(kedaiSukanToken.price)*100), "InikanBola - "+ kedaiSukanToken.name, ""+transactionid, new XpPaymentUsage.XpPaymentUsageCallback() {
                        @Override
                        public void paymentSuccess(String paymentTransactionId) {
                            MainApplication.getInstance().dismissProgressDialog();
                            Utilities.printLog("zenbetix payment succes");
                            // Confirms with the SDK's id as payment_id and the server id as
                            // reference, so paymentInitial sends UpdatePaymentStatus.
                            kedai.paymentInitial(kedaiSukanToken.item_id, kedaiSukanToken.price, "0", "1", "" + paymentTransactionId, "1", "" + transactionid);
                        }

                        @Override
                        public void paymentFail(String message) {
                            MainApplication.getInstance().dismissProgressDialog();
                            Utilities.printLog("zenbetix payment failed");
                        }
                    });
                    // The SDK's login and payment UI starts only after initialisation succeeds;
                    // its result comes back through the callback above.
                    xpPaymentUsage.showLogin(KedaiSukan.this);
                }

                @Override
                public void initSdkFail(String message) {
                    Utilities.printLog("zenbetix initialize failed");
                    MainApplication.getInstance().dismissProgressDialog();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-runs the inventory query and consume chain for ITEM_SKU, which confirms any owned but
     * unconsumed purchase of that SKU on the server.
     */
    public void consumeItem() {
        try {
            mHelper.queryInventoryAsync(mReceivedInventoryListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            // Clearing the field after disposal makes the purchase listener ignore results that
            // arrive later.
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utilities.printLog("onActivityResult "+ requestCode);
        // handleActivityResult returns true when the result belongs to the billing flow it
        // launched and hands it to mPurchaseFinishedListener; other results go to the default
        // handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Backs the two shop tabs, in the order they were added in onCreate.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<Fragment> fragmentList = new ArrayList<>();
        private final ArrayList<String> fragmentTitleList = new ArrayList<>();

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed on a data-set change, so
            // the pages are rebuilt instead of kept.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }
    }

    /**
     * Builds a provisional id from the subscriber id and a 14-digit yyyyMMddHHmmss time, for
     * example 42- followed by the digits. A successful create reply replaces it with the server's
     * id. The call that follows passes reference "0", so it opens a transaction and does not
     * confirm one.
     */
    public void payment(KedaiSukanToken kedaiSukanTokenPos) {
        kedaiSukanToken = kedaiSukanTokenPos;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String preSetID = LocalData.subscriber.subscriberID+"-"+sdf.format(new Date());
        kedaiSukanToken.googleTempTransId = ""+preSetID;
        paymentInitial(kedaiSukanToken.item_id, kedaiSukanToken.price,"0","0","0","1","0");
    }

    public void paymentInitial(String item_id,String amount,String payment_response, String payment_status, String payment_id, String quantity, String refer_id ) {
        BuyTokenModel tokenReq = new BuyTokenModel();
        tokenReq.user_id = ""+LocalData.getInstance().getStringSharedPreference("global_user_id");
        tokenReq.email = ""+LocalData.getInstance().getStringSharedPreference("key_email");
        // Unix time in whole seconds, so 12345678 ms becomes "12345"; the same string is used both
        // as the field and inside the hash.
        Long tsLong = System.currentTimeMillis()/1000;
        String ts = tsLong.toString();
        tokenReq.timestamp = ts;
        // The request token is the MD5 of the timestamp, fixed strings, the user id, the email,
        // client_secret and client_id, joined in exactly this order; changing the order or any
        // part changes the hash.
        tokenReq.token = Utilities.MD5(tokenReq.timestamp+"inilah"+tokenReq.user_id+"SukanKita"+tokenReq.email+tokenReq.client_secret+tokenReq.client_id);
        tokenReq.transaction = new TransactionModel();
        tokenReq.transaction.item_id = item_id; //item id
        tokenReq.transaction.payment_method = current_payment_method;
        tokenReq.transaction.amount = amount;
        tokenReq.transaction.payment_response = payment_response;
        tokenReq.transaction.payment_status = payment_status;
        tokenReq.transaction.payment_id = payment_id;
        tokenReq.transaction.quantity = quantity;
        tokenReq.transaction.reference_id = refer_id;//"0" starts a new transaction, anything else confirms a payment
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        tokenReq.transaction.time =""+ currentDateandTime;
        // Reference "0" sends butToken, which creates the transaction; any other reference sends
        // UpdatePaymentStatus, which confirms a completed payment.
        if(refer_id.equalsIgnoreCase("0")) {
            Data.getInstance().butToken(tokenReq, new com.store.galaxygamehub.data.Callback() {
                @Override
                public void completedResponse(int statusCode, String msg) {
                    Utilities.printLog("sss completedResponse............... "+ kedai.current_payment_method+" "+kedaiSukanToken.googleProductId);
                    // Status 0 means the transaction was created, and msg holds its id, which is
                    // passed on as the Play developer payload or as the SDK transaction id.
                    if(statusCode==0) {
                        kedaiSukanToken.googleTempTransId = msg;
                        if(kedai.current_payment_method.equalsIgnoreCase("1"))
                            buyClick(kedaiSukanToken.googleProductId, 1001, msg);
                        else
                            zenbetixClick(msg);

                    }
                }
                @Override
                public void completedListQuiz(List<QuestionModel> models) {
                    Utilities.printLog("abc completedResponse...............");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } else {
            Data.getInstance().UpdatePaymentStatus(tokenReq, new com.store.galaxygamehub.data.Callback() {
                @Override
                public void completedResponse(int statusCode, String msg) {
                    Utilities.printLog("sss completedResponse...............");
                    // On status 0 the server's message is shown as a success alert; any other
                    // status shows the message as an error alert.
                    if(statusCode==0)
                        Utilities.showForceAlertDialog(KedaiSukan.this, "Berjaya!", msg, "", new Utilities.DialogListItemsResponse() {
                            @Override
                            public void getPosition(int items, String title) {

                            }
                        }, true, "1");
                    else
                        Utilities.showForceAlertDialog(KedaiSukan.this, msg, new Utilities.DialogListItemsResponse() {
                            @Override
                            public void getPosition(int items, String title) {
                            }
                        }, true);
                }
                @Override
                public void completedListQuiz(List<QuestionModel> models) {
                    Utilities.printLog("abc completedResponse...............");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error during confirmation is shown to the user as the
                    // error's text.
                    Utilities.showForceAlertDialog(KedaiSukan.this, error.toString(), new Utilities.DialogListItemsResponse() {
                        @Override
                        public void getPosition(int items, String title) {

                        }
                    }, true);
                }
            });
        }
    }
}
