/*
 * A RecyclerView subclass whose three constructors match the standard view constructors. Each one
 * creates a Handler bound to the constructing thread's looper and parses a transparent white color
 * and a translucent black color.
 */
package tk.talberix;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CRecyclerView extends RecyclerView {

    private final Handler handler;
    private final int transparentColor;
    private final int shadowColor;

    public CRecyclerView(Context context) {
        super(context);
        handler = new Handler();
        // #00FFFFFF is white with zero alpha, so it is fully transparent.
        transparentColor = Color.parseColor("#00FFFFFF");
        // #82000000 is black with alpha 0x82, which is 130 of 255 and about half opaque.
        shadowColor = Color.parseColor("#82000000");
    }

    /**
     * This two-argument form is the one layout inflation calls when the view is declared in XML.
     */
    public CRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        transparentColor = Color.parseColor("#00FFFFFF");
        shadowColor = Color.parseColor("#82000000");
    }

    public CRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        transparentColor = Color.parseColor("#00FFFFFF");
        shadowColor = Color.parseColor("#82000000");
    }
}
