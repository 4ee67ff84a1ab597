/*
 * Represents one stored scan: the QR text, its scan date as a string, and a display flag. Gson
 * reads and writes lists of these inside ScanResult through Utils.
 */
package sr.ryap.library.model;

public class TransactionHistory {

	private String qrResult;
	private String scanDate;
	/**
	 * Every constructor leaves this false; only setDisplay changes it.
	 */
	private boolean isDisplay = false;


	public TransactionHistory() {
	}

	public TransactionHistory(String qrResult) {
		this.qrResult = qrResult;
		this.isDisplay = false;
	}

	public TransactionHistory(String qrResult, String scanDate) {
		this.qrResult = qrResult;
		this.scanDate = scanDate;
		this.isDisplay = false;
	}

	public String getQrResult() {
		return qrResult;
	}

	public void setQrResult(String qrResult) {
		this.qrResult = qrResult;
	}

	public boolean isDisplay() {
		return isDisplay;
	}

	public void setDisplay(boolean isDisplay) {
		this.isDisplay = isDisplay;
	}

	public String getScanDate() {
		return scanDate;
	}

	public void setScanDate(String scanDate) {
		this.scanDate = scanDate;
	}


}
