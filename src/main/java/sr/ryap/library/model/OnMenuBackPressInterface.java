/*
 * Callbacks reporting a menu-item click, a delete click by menu id, and text to copy.
 */
package sr.ryap.library.model;

public interface OnMenuBackPressInterface {

    public void clickMenuItem(int menuID);

    public void clickDeleteButton(int menuID);

    public void clickToCopy(String copytText);

}
