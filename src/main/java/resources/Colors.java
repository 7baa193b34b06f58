package resources;

import com.calteria.app.R;

/** The SDK's colour resource ids. */
public final class Colors {
    /**
     * An id, not a colour value; resolve it through resources.
     */
    public static final int dialogButton = R.color.calteria_dialog_button;

    private Colors() {
    }
}
