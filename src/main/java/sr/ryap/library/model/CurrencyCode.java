package sr.ryap.library.model;

/**
 * An entry of the currencyCode list in CurrencyCodes; the shipped data has none.
 */
public class CurrencyCode {

}
