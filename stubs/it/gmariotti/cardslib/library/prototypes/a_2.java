// Stand-in for the card library's card with a header and a list, under the names the forum module
// calls. The subclass gives the header (a()), the setup (b()), the items (c()), the row layout
// (d()) and binds each row (a(c_2, View)); a tap on a row goes to the item's listener.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    /** The context the card is built with. */
    protected final Context v;
    private i header;
    private List<c_2> items;
    private boolean shadow = true;

    public a_2(Context context) {
        this.v = context;
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    public abstract View a(c_2 item, View view);

    public abstract int d();

    /** Whether the card casts a shadow. */
    protected void a(boolean shadow) {
        this.shadow = shadow;
    }

    /** Builds the card: header, setup, items. */
    public void w() {
        header = a();
        b();
        items = c();
    }

    @Override
    public void render(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        parent.setElevation(shadow ? 4 * parent.getResources().getDisplayMetrics().density : 0);
        if (header != null) {
            View headerView = inflater.inflate(header.layoutId, parent, false);
            header.a(headerView);
            parent.addView(headerView);
        }
        // With an empty item list this adds no rows, whereas the library's list card can show an
        // empty view instead.
        for (final c_2 item : items) {
            View row = a(item, inflater.inflate(d(), parent, false));
            if (item.listener != null) {
                row.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        item.listener.a(item);
                    }
                });
            }
            parent.addView(row);
        }
    }

    /** One item of the list. */
    public static class c_2 {
        d_2 listener;
    }

    /** The default item, with a click listener. */
    public static class a_3 extends c_2 {
        protected final b_2 parent;

        public a_3(b_2 parent) {
            this.parent = parent;
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }

    /** Told when an item's row is tapped. */
    public interface d_2 {
        void a(c_2 item);
    }
}
