/*
 * Callbacks that take toolbar title and subtitle ids, a Menu to adjust, and menu and header ids
 * with a transaction id.
 */
package sr.ryap.library.model;

import android.view.Menu;

public interface OnBackPressInterface {

    public void toolBarTitle(int title, int subTitle);

    public void hideNavigationMenus(Menu menu);

    public void callFragment(int menu, int header, String transactionID);

}
