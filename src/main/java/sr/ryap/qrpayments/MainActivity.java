/*
 * Hosts the QR-payment screens as fragments in one container and moves between them by replacing
 * the current fragment and pushing a back-stack entry. Two tabs pick the generator, which also
 * shows a horizontal snapping menu of generator types, or the reader. Fragments talk back through
 * OnBackPressInterface: toolBarTitle records the visible screen in currentActivity and restyles
 * the toolbar, and callFragment requests a move by screen code. Back presses and permission
 * results are then routed to the fragment field matching currentActivity. Each call* helper builds
 * a fresh fragment and stores it in its field, so routing reaches the latest instance of each
 * kind.
 */
package sr.ryap.qrpayments;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import sr.ryap.library.model.OnBackPressInterface;
import sr.ryap.library.model.OnMenuBackPressInterface;
import sr.ryap.library.util.Const;
import sr.ryap.qrpayments.adapter.GeneratorMenuAdapter;
import sr.ryap.qrpayments.ui.main.ConsumerEmvQRFragment;
import sr.ryap.qrpayments.ui.main.ConsumerUPIQRFragment;
import sr.ryap.qrpayments.ui.main.GenerateQRResultFragment;
import sr.ryap.qrpayments.ui.main.GeneratorFragment;
import sr.ryap.qrpayments.ui.main.MerchantEmvQrFragment;
import sr.ryap.qrpayments.ui.main.MerchantUPIQRFragment;
import sr.ryap.qrpayments.ui.main.ReaderFragment;
import sr.ryap.qrpayments.ui.main.ScanQRResultFragment;
import sr.ryap.qrpayments.ui.main.TransactionHistoryFragment;

public class MainActivity extends AppCompatActivity implements OnBackPressInterface {


    /**
     * Latest instance of each screen. Back handling, permission results and the toolbar back icon
     * read these fields at call time, so each one must hold the fragment that is now in the
     * container.
     */
    private ReaderFragment mReaderFragment;
    private ConsumerEmvQRFragment mConsumerEmvQRFragment;
    private MerchantEmvQrFragment mMerchantEmvQrFragment;
    private MerchantUPIQRFragment mMerchantUPIQRFragment;
    private ConsumerUPIQRFragment mConsumerUPIQRFragment;

    private TextView mTitleTextView;
    private ImageView mIconImageView;
    private ImageView mTransactionHistoryImageView;
    private TransactionHistoryFragment mTransactionHistoryFragment;
    private RecyclerView mGeneratorMenuRecycleView;
    private GeneratorMenuAdapter mGeneratorMenuAdapter;

    private GeneratorFragment mGeneratorFragment;
    private GenerateQRResultFragment mGenerateQRResultFragment;
    private ScanQRResultFragment mScanQRResultFragment;


    /**
     * Ends with no commit when fragment is null, so the begun transaction is dropped and the
     * current screen stays.
     */
    public void callFragmets(final Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (fragmentTransaction != null) {
            if (fragment == null)
                return;
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            // onBackPressed below never calls super, so the system back key does not pop these
            // entries by itself.
            fragmentTransaction.addToBackStack(null);
            // Unlike commit(), this does not throw once the activity state has been saved, but
            // such a change is lost if the activity is later recreated.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screens are not restored: they and the fields above start again from the first screen.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        mTitleTextView = findViewById(R.id.titleTextView);
        mIconImageView = findViewById(R.id.iconImageView);
        mTransactionHistoryImageView = findViewById(R.id.transactionHistoryImageView);

        mTransactionHistoryImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentActivity is the int default 0 until some fragment has called
                // toolBarTitle.
                callTransactionHistoryFragment(currentActivity);
            }
        });

        TabLayout tabLayout = findViewById(R.id.tabs);
        // Insertion order sets the tab positions, tab_text_2 at 0 and tab_text_1 at 1, and
        // onTabSelected compares them with Const.MENU.GENRATE and Const.MENU.READER, so those
        // constants must follow this order.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_text_2));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_text_1));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of tab reaches here. Reselecting the current tab does nothing, and
                // a position matching neither constant is ignored.
                switch (tab.getPosition()) {
                    case Const.MENU.GENRATE:
                        menuVisibility(true);
                        break;
                    case Const.MENU.READER:
                        menuVisibility(false);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        mGeneratorMenuRecycleView = findViewById(R.id.generatorMenuRecycleView);
        mGeneratorMenuRecycleView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(mGeneratorMenuRecycleView);
        // The listener is attached after the first tab is already selected, so it does not fire
        // for the starting tab. This call opens the generator menu and first screen directly.
        menuVisibility(true);

    }

    /**
     * Runs each time the generator tab is shown, so the menu starts from a new adapter every time.
     */
    private void updateAdapter() {

        mGeneratorMenuAdapter = new GeneratorMenuAdapter(this, new OnMenuBackPressInterface() {
            @Override
            public void clickMenuItem(int index) {
                // The field is assigned before any click can happen, because setAdapter below runs
                // only after the assignment. Refreshing all rows before navigating lets the
                // adapter redraw its selection.
                mGeneratorMenuAdapter.notifyDataSetChanged();
                slectedMenuItem(index);
            }

            @Override
            public void clickDeleteButton(int index) {

            }

            @Override
            public void clickToCopy(String text) {

            }
        });

        mGeneratorMenuRecycleView.setAdapter(mGeneratorMenuAdapter);

    }

    /**
     * Each call pushes a new screen. true opens the merchant EMV generator with a new menu
     * adapter, and false hides the menu and opens the reader.
     */
    private void menuVisibility(boolean showGenerator) {
        mGeneratorMenuRecycleView.setVisibility(showGenerator == true ? View.VISIBLE : View.GONE);
        if (showGenerator) {
            updateAdapter();
            callGenerateFragment();
        } else {
            callReaderFragment();
        }
    }

    /**
     * Menu index to generator screen, by Const.SELECTION_TYPE. An index matching no case leaves
     * the screen unchanged.
     */
    private void slectedMenuItem(int type) {
        switch (type) {
            case Const.SELECTION_TYPE.MERCHANT_EMV_QR:
                callGenerateFragment();
                break;
            case Const.SELECTION_TYPE.CONSUMER_EMV_QR:
                callConsumerEmvQRFragment();
                break;
            case Const.SELECTION_TYPE.MERCHANT_UPI_QR:
                callMerchantUPIFragment();
                break;
            case Const.SELECTION_TYPE.CONSUMER_UPI_QR:
                callConsumerUPIFragment();
                break;
        }
    }

    private void callReaderFragment() {
        callFragmets(mReaderFragment = new ReaderFragment());
    }

    /**
     * Default generator screen, also used for the merchant EMV menu entry and the MERCHANT_EMV_QR
     * request code.
     */
    private void callGenerateFragment() {
        callFragmets(mMerchantEmvQrFragment = new MerchantEmvQrFragment());

    }

    private void callConsumerEmvQRFragment() {
        callFragmets(mConsumerEmvQRFragment = new ConsumerEmvQRFragment());
    }

    private void callMerchantUPIFragment() {
        callFragmets(mMerchantUPIQRFragment = new MerchantUPIQRFragment());
    }

    private void callConsumerUPIFragment() {
        callFragmets(mConsumerUPIQRFragment = new ConsumerUPIQRFragment());
    }


    /**
     * comingFrom is the screen code last reported through toolBarTitle, so history knows
     * where it came from.
     */
    private void callTransactionHistoryFragment(int comingFrom) {
        mTransactionHistoryFragment = new TransactionHistoryFragment();
        mTransactionHistoryFragment.setComingFrom(comingFrom);
        callFragmets(mTransactionHistoryFragment);
    }

    /**
     * Origin and result text are set before the commit, so the new fragment has them by the time
     * it starts.
     */
    private void callGenrateQRResult(int comingFrom, String resultString) {

        mGenerateQRResultFragment = null;
        mGenerateQRResultFragment = new GenerateQRResultFragment();
        mGenerateQRResultFragment.setComingFrom(comingFrom);
        mGenerateQRResultFragment.setResultString(resultString);

        callFragmets(mGenerateQRResultFragment);
    }

    private void callScanQRResultFragment(int comingFrom, String resultString) {

        mScanQRResultFragment = null;
        mScanQRResultFragment = new ScanQRResultFragment();
        mScanQRResultFragment.setComingFrom(comingFrom);
        mScanQRResultFragment.setResultString(resultString);

        callFragmets(mScanQRResultFragment);
    }


    /**
     * Screen code last reported through toolBarTitle. It drives back routing, permission routing
     * and the history icon's comingFrom.
     */
    private int currentActivity;


    @Override
    public void onBackPressed() {
        // Back goes only to the fragment for the current code. A code with no case here, or a null
        // field, leaves the press unhandled, and the activity neither finishes nor pops its stack.
        switch (currentActivity) {
            case Const.QR_PAYMENT.TRANSACTION_HITORY: // transaction history
                if (mTransactionHistoryFragment != null) {
                    mTransactionHistoryFragment.onBackPressed();
                }

                break;
            case Const.QR_PAYMENT.READER: // scanner
                if (mReaderFragment != null) {
                    mReaderFragment.onBackPressed();
                }

                break;
            case Const.QR_PAYMENT.MERCHANT_EMV_QR: // merchant EMV generator
                if (mMerchantEmvQrFragment != null) {
                    mMerchantEmvQrFragment.onBackPressed();
                }

                break;
            case Const.QR_PAYMENT.CONSUMER_EMV_QR: // consumer EMV generator
                if (mConsumerEmvQRFragment != null) {
                    mConsumerEmvQRFragment.onBackPressed();
                }

                break;
            case Const.QR_PAYMENT.MERCHANT_UPI_QR: // merchant UPI generator

                if (mMerchantUPIQRFragment != null) {
                    mMerchantUPIQRFragment.onBackPressed();
                }
                break;
            case Const.QR_PAYMENT.GENERATE_QR_RESULT: // generated QR result
                if (mGenerateQRResultFragment != null) {
                    mGenerateQRResultFragment.onBackPressed();
                }

                break;

            case Const.QR_PAYMENT.SCAN_QR_RESULT: // scanned QR result
                if (mScanQRResultFragment != null) {
                    mScanQRResultFragment.onBackPressed();
                }

                break;

        }

    }

    @Override
    public void callFragment(int id, int comingFrom, String resultString) {
        switch (id) {
            case Const.QR_PAYMENT.FINISH_ACTIVITY: // exit from app
                finish();
                break;
            case Const.QR_PAYMENT.TRANSACTION_HITORY:
                callTransactionHistoryFragment(comingFrom);
                break;
            case Const.QR_PAYMENT.SCAN_QR_RESULT:
                callScanQRResultFragment(comingFrom, resultString);
                break;
            case Const.QR_PAYMENT.READER:
                callReaderFragment();
                break;
            case Const.QR_PAYMENT.CONSUMER_EMV_QR:
                callConsumerEmvQRFragment();
                break;
            case Const.QR_PAYMENT.MERCHANT_EMV_QR:
                callGenerateFragment();
                break;
            case Const.QR_PAYMENT.MERCHANT_UPI_QR:
                callMerchantUPIFragment();
                break;
            case Const.QR_PAYMENT.GENERATE_QR_RESULT:
                callGenrateQRResult(comingFrom, resultString);
                break;
        }
    }

    @Override
    public void toolBarTitle(int currentActivity, int comingFrom) {
        // Stored first, so back routing follows the new screen even before the toolbar finishes
        // updating.
        this.currentActivity = currentActivity;
        // The title colour is reset on every call, whatever the screen code.
        mTitleTextView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        switch (currentActivity) {
            case Const.QR_PAYMENT.CONSUMER_UPI_QR: // generator main page
            case Const.QR_PAYMENT.MERCHANT_EMV_QR:
            case Const.QR_PAYMENT.CONSUMER_EMV_QR:
            case Const.QR_PAYMENT.MERCHANT_UPI_QR:
                mGeneratorMenuRecycleView.setVisibility(View.VISIBLE);
                mTransactionHistoryImageView.setVisibility(View.VISIBLE);
                mIconImageView.setImageResource(R.drawable.ic_qr_code);
                // Clears a back listener left by a result or history screen, so the QR icon is
                // inert on main pages.
                mIconImageView.setOnClickListener(null);
                mTitleTextView.setText(getString(R.string.app_name));
                break;

            case Const.QR_PAYMENT.READER:
                mGeneratorMenuRecycleView.setVisibility(View.GONE);
                mTransactionHistoryImageView.setVisibility(View.VISIBLE);
                mIconImageView.setImageResource(R.drawable.ic_qr_code);
                mIconImageView.setOnClickListener(null);
                mTitleTextView.setText(getString(R.string.app_name));
                break;
            case Const.QR_PAYMENT.GENERATE_QR_RESULT:
                mGeneratorMenuRecycleView.setVisibility(View.GONE);
                // The title depends on the screen that produced the result. For example,
                // comingFrom MERCHANT_UPI_QR gives merchant_upi_qr, while an origin with no case
                // keeps the previous title text.
                switch (comingFrom) {
                    case Const.QR_PAYMENT.CONSUMER_EMV_QR:
                        mTitleTextView.setText(getString(R.string.genrate_consumer_emv_qr));
                        break;
                    case Const.QR_PAYMENT.MERCHANT_EMV_QR:
                        mTitleTextView.setText(getString(R.string.genrate_merchant_emv_qr));
                        break;
                    case Const.QR_PAYMENT.MERCHANT_UPI_QR:
                        mTitleTextView.setText(getString(R.string.merchant_upi_qr));
                        break;
                }

                mTransactionHistoryImageView.setVisibility(View.GONE);
                mIconImageView.setImageResource(R.drawable.ic_back_button);
                // The field is read at click time, so the latest stored result fragment receives
                // the press.
                mIconImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mGenerateQRResultFragment != null) {
                            mGenerateQRResultFragment.onBackPressed();
                        }

                    }
                });
                break;

            // No title is set here, so the title text shown before this screen stays.
            case Const.QR_PAYMENT.SCAN_QR_RESULT:
                mGeneratorMenuRecycleView.setVisibility(View.GONE);
                mTransactionHistoryImageView.setVisibility(View.GONE);
                mIconImageView.setImageResource(R.drawable.ic_back_button);

                mIconImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mScanQRResultFragment != null) {
                            mScanQRResultFragment.onBackPressed();
                        }
                    }
                });
                break;

            case Const.QR_PAYMENT.TRANSACTION_HITORY:
                mGeneratorMenuRecycleView.setVisibility(View.GONE);
                mTransactionHistoryImageView.setVisibility(View.GONE);
                mTitleTextView.setText(getString(R.string.title_transaction_history));
                mIconImageView.setImageResource(R.drawable.ic_back_button);

                mIconImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mTransactionHistoryFragment != null) {
                            mTransactionHistoryFragment.onBackPressed();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void hideNavigationMenus(Menu navigation) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to mReaderFragment only while the reader is the current screen, and only
        // after the framework's own handling in super.
        switch (currentActivity) {
            case Const.QR_PAYMENT.READER:
                if (mReaderFragment != null) {
                    mReaderFragment.onRequestPermissionsResult(
                            requestCode, permissions, grantResults);
                }
                break;
        }
    }

}
