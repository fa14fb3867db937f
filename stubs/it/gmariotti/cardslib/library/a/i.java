// Stand-in for the card library's card header, under the name the forum module calls: its layout
// is inflated, then a(View) binds it.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/**
 * The empty a(View) binds nothing, so the title A never reaches the view, unlike the library's
 * card header, which writes its title into its title view.
 */
public class i {
    /** The title. */
    public String A;
    public final Context context;
    public final int layoutId;

    public i(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /** Binds the inflated header view. */
    public void a(View view) {
    }
}
