/*
 * Hosts the QR payment screens in one fragment container and switches between them through a top
 * menu (generator or scanner), a generator sub-menu (merchant EMV, UPI, consumer EMV), the options
 * menu and callFragment requests. Each navigation builds a fresh fragment, keeps it in a matching
 * field and swaps it into the container while pushing onto the back stack. toolBarTitle records
 * the current screen id in currentActivity and sets the toolbar and menu rows for it.
 * onBackPressed, onRequestPermissionsResult, hideNavigationMenus and the options menu read
 * currentActivity to choose which stored fragment gets the event. toolBarTitle must therefore run
 * for a screen before those events can reach that screen.
 */
package sr.ryap.qrpayments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import sr.ryap.library.model.OnBackPressInterface;
import sr.ryap.library.util.Const;
import sr.ryap.qrpayments.ui.main.ConsumerEmvQRFragment;
import sr.ryap.qrpayments.ui.main.ConsumerUPIQRFragment;
import sr.ryap.qrpayments.ui.main.GenerateQRResultFragment;
import sr.ryap.qrpayments.ui.main.InfoFragment;
import sr.ryap.qrpayments.ui.main.MerchantEmvQrFragment;
import sr.ryap.qrpayments.ui.main.MerchantUPIQRFragment;
import sr.ryap.qrpayments.ui.main.ReaderFragment;
import sr.ryap.qrpayments.ui.main.ScanQRResultFragment;
import sr.ryap.qrpayments.ui.main.TransactionHistoryFragment;

public class DashboardActivity extends AppCompatActivity implements OnBackPressInterface {

    public static final String ACTION = "sr.ryap.qrpayments.DashboardActivity";

    private Toolbar toolbar;
    /**
     * Options menu kept from onCreateOptionsMenu; it is null until the menu is first created.
     */
    private Menu menu;


    //region Main Menu
    //Main Menu
    private TextView mGeneratorTextView, mScannerTextView;

    //SubMenu
    private TextView mMerchantTextView, mUpiTextView, mConsumerTextView;


    //endregion

    private InfoFragment mInfoFragment;
    /**
     * Each fragment field holds the latest instance built by its call method and stays null until
     * then. Back, toolbar and permission dispatch test for null before using it.
     */
    private ReaderFragment mReaderFragment;
    private TransactionHistoryFragment mTransactionHistoryFragment;
    private GenerateQRResultFragment mGenerateQRResultFragment;
    private ScanQRResultFragment mScanQRResultFragment;


    private MerchantEmvQrFragment mMerchantEmvQrFragment;
    private MerchantUPIQRFragment mMerchantUPIQRFragment;
    private ConsumerEmvQRFragment mConsumerEmvQRFragment;
    private ConsumerUPIQRFragment mConsumerUPIQRFragment;

    /**
     * Screen id last passed to toolBarTitle, and 0 until the first call. It decides which stored
     * fragment receives back presses and permission results, and which options items are visible.
     */
    private int currentActivity;

    /**
     * Replaces whatever fragment_container shows with the given fragment and pushes the change
     * onto the back stack, so popping the stack restores the previous screen. A null fragment does
     * nothing. commitAllowingStateLoss lets the swap run even after the activity has saved its
     * state, but that transaction is then missing from the saved state.
     */
    public void callFragmets(Fragment currentFragment) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (ft != null && currentFragment != null) {
            ft.replace(R.id.fragment_container, currentFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screens are not restored: they and the fields above start again from the first screen.
        super.onCreate(null);
        setContentView(R.layout.activity_dashboard);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must follow setContentView because it looks up the menu views, and it ends by opening
        // the first screen.
        initalizeMenuItem();
    }

    /**
     * Binds the two top-menu rows and the three sub-menu rows to menuButtonVisibility, using each
     * row's text view id as the selection key. The text view fields are assigned before the final
     * call because menuButtonVisibility styles them.
     */
    private void initalizeMenuItem() {

        mGeneratorTextView = findViewById(R.id.generatorTextView);
        mScannerTextView = findViewById(R.id.scannerTextView);

        findViewById(R.id.generatorLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuButtonVisibility(R.id.generatorTextView);
            }
        });

        findViewById(R.id.scannerLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuButtonVisibility(R.id.scannerTextView);
            }
        });


        mMerchantTextView = findViewById(R.id.merchantTextView);
        mUpiTextView = findViewById(R.id.upiTextView);
        mConsumerTextView = findViewById(R.id.consumerTextView);


        findViewById(R.id.merchantEMVLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuButtonVisibility(R.id.merchantTextView);
            }
        });

        findViewById(R.id.upiLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuButtonVisibility(R.id.upiTextView);
            }
        });

        findViewById(R.id.consumerEMVLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuButtonVisibility(R.id.consumerTextView);
            }
        });

        // The app starts on the generator tab, which cascades into the merchant EMV screen.
        menuButtonVisibility(R.id.generatorTextView);
    }


    /**
     * Styles the chosen tab and opens its screen; an id with no case does nothing. A sub-menu case
     * makes its row bold and white on dark blue and sets the other two rows to normal black on
     * white. It then builds a new fragment, so tapping the row that is already selected still
     * replaces the screen. A top-menu case shows only the chosen underline.
     */
    private void menuButtonVisibility(int id) {
        switch (id) {
            case R.id.merchantTextView:
                mMerchantTextView.setTextColor(Color.WHITE);
                mUpiTextView.setTextColor(Color.BLACK);
                mConsumerTextView.setTextColor(Color.BLACK);

                mMerchantTextView.setTypeface(null, Typeface.BOLD);
                mUpiTextView.setTypeface(null, Typeface.NORMAL);
                mConsumerTextView.setTypeface(null, Typeface.NORMAL);

                findViewById(R.id.merchantEMVLinearLayout).setBackgroundResource(R.drawable.dark_blue_background);

                findViewById(R.id.upiLinearLayout).setBackgroundResource(R.drawable.white_background);

                findViewById(R.id.consumerEMVLinearLayout).setBackgroundResource(R.drawable.white_background);


                callGenerateFragment();
                break;

            case R.id.upiTextView:
                mMerchantTextView.setTextColor(Color.BLACK);
                mUpiTextView.setTextColor(Color.WHITE);
                mConsumerTextView.setTextColor(Color.BLACK);

                mMerchantTextView.setTypeface(null, Typeface.NORMAL);
                mUpiTextView.setTypeface(null, Typeface.BOLD);
                mConsumerTextView.setTypeface(null, Typeface.NORMAL);

                findViewById(R.id.merchantEMVLinearLayout).setBackgroundResource(R.drawable.white_background);

                findViewById(R.id.upiLinearLayout).setBackgroundResource(R.drawable.dark_blue_background);

                findViewById(R.id.consumerEMVLinearLayout).setBackgroundResource(R.drawable.white_background);

                callMerchantUPIFragment();
                break;

            case R.id.consumerTextView:
                mMerchantTextView.setTextColor(Color.BLACK);
                mUpiTextView.setTextColor(Color.BLACK);
                mConsumerTextView.setTextColor(Color.WHITE);

                mMerchantTextView.setTypeface(null, Typeface.NORMAL);
                mUpiTextView.setTypeface(null, Typeface.NORMAL);
                mConsumerTextView.setTypeface(null, Typeface.BOLD);

                findViewById(R.id.merchantEMVLinearLayout).setBackgroundResource(R.drawable.white_background);

                findViewById(R.id.upiLinearLayout).setBackgroundResource(R.drawable.white_background);

                findViewById(R.id.consumerEMVLinearLayout).setBackgroundResource(R.drawable.dark_blue_background);

                callConsumerEmvQRFragment();
                break;

            case R.id.generatorTextView:
                mGeneratorTextView.setTypeface(null, Typeface.BOLD);
                mScannerTextView.setTypeface(null, Typeface.NORMAL);

                findViewById(R.id.generatorUnderLineTextView).setVisibility(View.VISIBLE);
                findViewById(R.id.scannerUnderLineTextView).setVisibility(View.GONE);

                // Re-entering this method with the merchant id means the generator tab always
                // resets the sub-menu to merchant EMV instead of keeping the last sub-menu choice.
                menuButtonVisibility(R.id.merchantTextView);

                break;

            case R.id.scannerTextView:
                mGeneratorTextView.setTypeface(null, Typeface.NORMAL);
                mScannerTextView.setTypeface(null, Typeface.BOLD);

                findViewById(R.id.generatorUnderLineTextView).setVisibility(View.GONE);
                findViewById(R.id.scannerUnderLineTextView).setVisibility(View.VISIBLE);

                callReaderFragment();

                break;

        }
    }


    /**
     * Stores id in currentActivity, shows the top menu and hides the sub-menu, and then each case
     * adjusts the toolbar. Reader and generator screens keep the logo and app title with no back
     * icon, and generator screens also show the sub-menu. Detail screens hide the top menu, drop
     * the logo and add a back icon that calls the stored fragment's onBackPressed. An id with no
     * case still resets menu visibility but leaves the title, logo and icon as they were.
     */
    @Override
    public void toolBarTitle(int id, int comingFrom) {
        currentActivity = id;
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        findViewById(R.id.menuLinearLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.subMenuLinearLayout).setVisibility(View.GONE);


        switch (id) {
            // reader
            case Const.QR_PAYMENT.READER:
                toolbar.setLogo(R.drawable.ic_title);
                toolbar.setTitle(getString(R.string.title_app_name));
                toolbar.setNavigationIcon(null);
                break;

            // generator fragments show the sub menu
            case Const.QR_PAYMENT.MERCHANT_EMV_QR:
            case Const.QR_PAYMENT.CONSUMER_EMV_QR:
            case Const.QR_PAYMENT.MERCHANT_UPI_QR:
            case Const.QR_PAYMENT.CONSUMER_UPI_QR:
                findViewById(R.id.subMenuLinearLayout).setVisibility(View.VISIBLE);
                toolbar.setLogo(R.drawable.ic_title);
                toolbar.setTitle(getString(R.string.title_app_name));
                toolbar.setNavigationIcon(null);
                break;

            // transaction history
            case Const.QR_PAYMENT.TRANSACTION_HITORY:
                findViewById(R.id.menuLinearLayout).setVisibility(View.GONE);
                toolbar.setLogo(null);
                toolbar.setTitle(getString(R.string.title_transaction_history));
                toolbar.setNavigationIcon(R.drawable.ic_back_button);
                // The navigation listener is set again in every back-icon case, so a click reaches
                // the fragment of the current screen. If that field is null, the click does
                // nothing.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mTransactionHistoryFragment != null) {
                            mTransactionHistoryFragment.onBackPressed();
                        }
                    }
                });
                break;


            // generated QR result
            case Const.QR_PAYMENT.GENERATE_QR_RESULT:
                findViewById(R.id.menuLinearLayout).setVisibility(View.GONE);
                toolbar.setLogo(null);
                // comingFrom is matched against generator screen ids here. An unmatched value,
                // CONSUMER_UPI_QR included, keeps the previous title.
                switch (comingFrom) {
                    case Const.QR_PAYMENT.MERCHANT_EMV_QR:
                        toolbar.setTitle(getString(R.string.genrate_merchant_emv_qr));
                        break;

                    case Const.QR_PAYMENT.CONSUMER_EMV_QR:
                        toolbar.setTitle(getString(R.string.genrate_consumer_emv_qr));
                        break;

                    case Const.QR_PAYMENT.MERCHANT_UPI_QR:
                        toolbar.setTitle(getString(R.string.merchant_upi_qr));
                        break;

                    default:
                        break;
                }
                toolbar.setNavigationIcon(R.drawable.ic_back_button);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mGenerateQRResultFragment != null) {
                            mGenerateQRResultFragment.onBackPressed();
                        }
                    }
                });
                break;


            // info
            case Const.QR_PAYMENT.INFO_FRAGMENT:
                findViewById(R.id.menuLinearLayout).setVisibility(View.GONE);
                toolbar.setLogo(null);
                toolbar.setTitle(getString(R.string.title_info));
                toolbar.setNavigationIcon(R.drawable.ic_back_button);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mInfoFragment != null) {
                            mInfoFragment.onBackPressed();
                        }
                    }
                });

                break;

            // scanned QR result
            case Const.QR_PAYMENT.SCAN_QR_RESULT:
                findViewById(R.id.menuLinearLayout).setVisibility(View.GONE);
                toolbar.setLogo(null);
                // Here comingFrom is compared with SELECTION_TYPE values rather than the
                // QR_PAYMENT ids used for the generated result. An unmatched value keeps the
                // previous title.
                switch (comingFrom) {
                    case Const.SELECTION_TYPE.MERCHANT_EMV_QR:
                        toolbar.setTitle(getString(R.string.genrate_merchant_emv_qr));
                        break;

                    case Const.SELECTION_TYPE.CONSUMER_EMV_QR:
                        toolbar.setTitle(getString(R.string.genrate_consumer_emv_qr));
                        break;

                    case Const.SELECTION_TYPE.MERCHANT_UPI_QR:
                        toolbar.setTitle(getString(R.string.merchant_upi_qr));
                        break;

                    case Const.SELECTION_TYPE.NO_IDEA_QR:
                        toolbar.setTitle(getString(R.string.scan_qr_code));
                        break;

                    default:
                        break;
                }
                toolbar.setNavigationIcon(R.drawable.ic_back_button);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mScanQRResultFragment != null) {
                            mScanQRResultFragment.onBackPressed();
                        }
                    }
                });
                break;

            default:
                break;
        }

    }

    /**
     * Chooses options item visibility from currentActivity. Detail screens hide all three items,
     * and any other id shows history and info. Delete is hidden in both branches. The menu must
     * contain action_delete, action_history and action_info, otherwise findItem returns null and
     * the call fails.
     */
    @Override
    public void hideNavigationMenus(Menu menu) {
        if (menu != null) {
            switch (currentActivity) {
                case Const.QR_PAYMENT.INFO_FRAGMENT:
                case Const.QR_PAYMENT.TRANSACTION_HITORY:
                case Const.QR_PAYMENT.GENERATE_QR_RESULT:
                case Const.QR_PAYMENT.SCAN_QR_RESULT:

                    menu.findItem(R.id.action_delete).setVisible(false);
                    menu.findItem(R.id.action_history).setVisible(false);
                    menu.findItem(R.id.action_info).setVisible(false);
                    break;

                default:
                    menu.findItem(R.id.action_delete).setVisible(false);
                    menu.findItem(R.id.action_history).setVisible(true);
                    menu.findItem(R.id.action_info).setVisible(true);
                    break;
            }
        }
    }


    private void callInfoFragment(int currentActivity) {
        mInfoFragment = new InfoFragment();
        mInfoFragment.setComingFrom(currentActivity);
        callFragmets(mInfoFragment);
    }

    /**
     * Each call method builds a new fragment instead of reusing the stored one, so the field
     * points at the most recently shown instance. Earlier instances remain only in the back stack
     * and no longer receive dispatched events.
     */
    private void callReaderFragment() {
        mReaderFragment = new ReaderFragment();
        callFragmets(mReaderFragment);
    }

    private void callGenerateFragment() {
        mMerchantEmvQrFragment = new MerchantEmvQrFragment();
        callFragmets(mMerchantEmvQrFragment);
    }

    private void callConsumerEmvQRFragment() {
        mConsumerEmvQRFragment = new ConsumerEmvQRFragment();
        callFragmets(mConsumerEmvQRFragment);
    }

    private void callMerchantUPIFragment() {
        mMerchantUPIQRFragment = new MerchantUPIQRFragment();
        callFragmets(mMerchantUPIQRFragment);
    }

    private void callConsumerUPIFragment() {
        mConsumerUPIQRFragment = new ConsumerUPIQRFragment();
        callFragmets(mConsumerUPIQRFragment);
    }


    private void callTransactionHistoryFragment(int currentActivity) {
        mTransactionHistoryFragment = new TransactionHistoryFragment();
        mTransactionHistoryFragment.setComingFrom(currentActivity);
        callFragmets(mTransactionHistoryFragment);
    }

    /**
     * toolBarTitle picks a title for id 15 only when comingFrom is 12, 13 or 14.
     */
    private void callGenrateQRResult(int comingFrom, String resultString) {
        mGenerateQRResultFragment = null;
        mGenerateQRResultFragment = new GenerateQRResultFragment();
        mGenerateQRResultFragment.setComingFrom(comingFrom);
        mGenerateQRResultFragment.setResultString(resultString);
        callFragmets(mGenerateQRResultFragment);
    }

    /**
     * fragmentName receives the screen id passed in by callFragment, which is SCAN_QR_RESULT.
     */
    private void callScanQRResultFragment(int comingFrom, String resultString, int fragmentName) {
        mScanQRResultFragment = null;
        mScanQRResultFragment = new ScanQRResultFragment();

        mScanQRResultFragment.setComingFrom(comingFrom);
        mScanQRResultFragment.setFragmentName(fragmentName);
        mScanQRResultFragment.setResultString(resultString);
        callFragmets(mScanQRResultFragment);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded by hand only to the reader and to the generated-result
        // screen. Any other current screen gets nothing after super has run.
        switch (currentActivity) {
            case Const.QR_PAYMENT.READER:

                if (mReaderFragment != null) {
                    mReaderFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;

            case Const.QR_PAYMENT.GENERATE_QR_RESULT:
                if (mGenerateQRResultFragment != null) {
                    mGenerateQRResultFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

    /**
     * @ Method For the Back press
     */
    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so the back key neither pops the back stack nor
        // finishes the activity by itself, and the current screen's fragment decides what happens.
        // Screen ids with no case here, such as CONSUMER_UPI_QR, make back do nothing.
        switch (currentActivity) {
            case Const.QR_PAYMENT.READER:
                if (mReaderFragment != null) {
                    mReaderFragment.onBackPressed();
                }
                break;

            case Const.QR_PAYMENT.TRANSACTION_HITORY:
                if (mTransactionHistoryFragment != null) {
                    mTransactionHistoryFragment.onBackPressed();
                }
                break;

            case Const.QR_PAYMENT.INFO_FRAGMENT:
                if (mInfoFragment != null) {
                    mInfoFragment.onBackPressed();
                }
                break;

            case Const.QR_PAYMENT.GENERATE_QR_RESULT:
                if (mGenerateQRResultFragment != null) {
                    mGenerateQRResultFragment.onBackPressed();
                }
                break;

            case Const.QR_PAYMENT.SCAN_QR_RESULT:
                if (mScanQRResultFragment != null) {
                    mScanQRResultFragment.onBackPressed();
                }
                break;

            case Const.QR_PAYMENT.MERCHANT_EMV_QR:
                if (mMerchantEmvQrFragment != null) {
                    mMerchantEmvQrFragment.onBackPressed();
                }
                break;

            case Const.QR_PAYMENT.MERCHANT_UPI_QR:
                if (mMerchantUPIQRFragment != null) {
                    mMerchantUPIQRFragment.onBackPressed();
                }
                break;

            case Const.QR_PAYMENT.CONSUMER_EMV_QR:
                if (mConsumerEmvQRFragment != null) {
                    mConsumerEmvQRFragment.onBackPressed();
                }
                break;

            default:
                break;
        }
    }

    //region Getting data from interface

    /**
     * @ Method For the the Fragment Navigation
     */

    @Override
    public void callFragment(int id, int comingFrom, String resultString) {


        // id picks the screen, and comingFrom and resultString are handed to the screens that take
        // them. FINISH_ACTIVITY closes the activity, and ids with no case are ignored. Unlike
        // menuButtonVisibility, these paths leave the menu row styling unchanged.
        switch (id) {

            case Const.QR_PAYMENT.READER:
                callReaderFragment();
                break;
            case Const.QR_PAYMENT.GENERATE_QR_RESULT:
                callGenrateQRResult(comingFrom, resultString);
                break;
            case Const.QR_PAYMENT.TRANSACTION_HITORY:
                callTransactionHistoryFragment(comingFrom);
                break;
            // close the activity
            case Const.QR_PAYMENT.FINISH_ACTIVITY:
                finish();
                break;
            case Const.QR_PAYMENT.SCAN_QR_RESULT:
                // id goes in as fragmentName, so on this path the result screen always receives
                // SCAN_QR_RESULT.
                callScanQRResultFragment(comingFrom, resultString, id);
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
            default:
                break;
        }
    }

    //endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // The menu is kept in a field, and returning true makes it appear.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Every item whose id is not -1 is reported as handled, including ids that
        // callFragmentsMethod ignores, so the superclass sees only items with id -1.
        if (id != -1) {

            callFragmentsMethod(id);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Opens info or history and passes currentActivity as its comingFrom, which is the screen that
     * was showing when the item was tapped. Other ids do nothing.
     */
    private void callFragmentsMethod(int id) {

        switch (id) {

            case R.id.action_info:
                callInfoFragment(currentActivity);
                break;

            case R.id.action_history:
                callTransactionHistoryFragment(currentActivity);
                break;
            default:
                break;
        }
    }

}
