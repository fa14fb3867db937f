// Stand-in for the card library's card, under the name the forum module calls: a card draws
// itself into the view that shows it.
package it.gmariotti.cardslib.library.a;

import android.view.ViewGroup;

public abstract class b_2 {
    /** Adds the card's views to parent. */
    public abstract void render(ViewGroup parent);
}
