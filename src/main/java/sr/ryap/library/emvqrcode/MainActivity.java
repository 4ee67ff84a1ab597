/*
 * Declares an empty class with no fields or methods.
 */
package sr.ryap.library.emvqrcode;

public class MainActivity {

}
