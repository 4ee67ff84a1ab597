/*
 * Plain holder for the two strings that Utils saves to and loads from shared preferences.
 */
package sr.ryap.library.model;

public class Settings {

	public String transactionHistory;
	public String comingFrom;
}
