/*
 * Wraps the scan history list. The getter recreates an empty list if the field is null, so callers
 * always receive a list.
 */
package sr.ryap.library.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved scan history, newest first.
 */
public class ScanResult {

    private List<TransactionHistory> transactionHistoryList = new ArrayList<>();

    public List<TransactionHistory> getTransactionHistoryList() {
        if (transactionHistoryList == null) {
            transactionHistoryList = new ArrayList<>();
        }
        return transactionHistoryList;
    }
}
