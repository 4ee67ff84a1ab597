package sr.ryap.library.model;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of every screen: the hosting activity is reached as onBackPressInter, and each screen
 * carries the id of the screen it came from and the QR text it works on.
 */
public class CommonFragment extends Fragment {

    protected OnBackPressInterface onBackPressInter;

    private int comingFrom;

    private String resultString;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        onBackPressInter = (OnBackPressInterface) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The activity decides from the screen id which options menu items show.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        onBackPressInter.hideNavigationMenus(menu);
    }

    public int getComingFrom() {
        return comingFrom;
    }

    public void setComingFrom(int comingFrom) {
        this.comingFrom = comingFrom;
    }

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }
}
