/*
 * Pairs a menu title with a selection flag. The title is fixed at construction, while the flag can
 * change through setSelected.
 */
package sr.ryap.qrpayments.model;

public class GeneratorMenuItem {

    private String menuTitle;
    private boolean selected;

    public GeneratorMenuItem(String menuTitle, boolean selected) {
        this.menuTitle = menuTitle;
        this.selected = selected;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
