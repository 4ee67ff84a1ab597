/*
 * Checks UpiPay's test for UPI pay links and how a set amount and a minimum amount decide whether
 * the amount is editable and whether a minimum applies.
 */
package sr.ryap.library.upipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpiPayTest {

    @Test
    public void onlyUpiPayLinksAreMerchantUpiCodes() {
        assertTrue(UpiPay.isMerchantUPICode("upi://pay?pn=Shop&pa=shop@upi"));
        // A UPI link that is not a pay link is rejected, as is a plain numeric payload.
        assertFalse(UpiPay.isMerchantUPICode("upi://collect?pa=shop@upi"));
        assertFalse(UpiPay.isMerchantUPICode("000201010211"));
    }

    @Test
    public void amountRules() {
        UpiPay open = new UpiPay();
        // A null amount is stored as an empty string and leaves the amount open to editing.
        open.setTransactionAmount(null);
        assertEquals("", open.getTransactionAmount());
        assertTrue(open.isAmountEditable());
        assertFalse(open.isMinimumAmountAvailable());

        UpiPay fixed = new UpiPay();
        fixed.setTransactionAmount("100.00");
        // A minimum equal to the fixed amount (100 against 100.00) does not count as available,
        // while 50 below it does.
        fixed.setMinimumAmount("100");
        assertFalse(fixed.isAmountEditable());
        assertFalse(fixed.isMinimumAmountAvailable());
        fixed.setMinimumAmount("50");
        assertTrue(fixed.isMinimumAmountAvailable());

        UpiPay unreadable = new UpiPay();
        // An amount that cannot be read as a number makes any minimum unavailable.
        unreadable.setTransactionAmount("ten");
        unreadable.setMinimumAmount("5");
        assertFalse(unreadable.isMinimumAmountAvailable());
    }
}
