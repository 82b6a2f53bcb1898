/*
 * Feeds the book's table of contents into the drawer's RecyclerView, one row per entry, showing
 * the entry's title and its page number. Tapping a row asks MainActivity to reload the PDF at that
 * entry and then close the drawer.
 */
package book.nooken.kg.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import book.nooken.kg.MainActivity;

import kg.nooken.book.toolor.kulaganda.R;

public class BookContentAdapter extends RecyclerView.Adapter<BookContentAdapter.BookViewHolder> {
    private String[] contents;
    private MainActivity activity;

    /**
     * Keeps the activity so that row taps can call showPage and closeDrawer on it; the array is
     * used as given.
     */
    public BookContentAdapter(MainActivity activity, String[] contents) {
        this.activity = activity;
        this.contents = contents;
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView pageNumberView;
        public View rootView;

        public BookViewHolder(View view) {
            super(view);
            rootView = view;
            titleView = view.findViewById(R.id.content_title);
            pageNumberView = view.findViewById(R.id.content_page_number);
        }
    }

    @Override
    public int getItemCount() {
        return this.contents.length;
    }

    /**
     * Inflates without attaching to parent, because RecyclerView adds the row itself.
     */
    public BookContentAdapter.BookViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_content_item, parent, false);
        return new BookContentAdapter.BookViewHolder(itemView);
    }

    public void bindHolder(BookContentAdapter.BookViewHolder holder, int position) {
        // Each entry has the form "title#page"
        String[] parts = this.contents[position].split("#");
        TextView titleView = holder.titleView;
        TextView pageNumberView = holder.pageNumberView;

        // An entry without '#' has no parts[1] and fails on the lines below, and the text after
        // '#' must parse as an integer.
        titleView.setText(parts[0]);

        if ("ToolorKulagandaFlavor".equals("english1011ClassFlavor")) {
            pageNumberView.setText(String.valueOf(Integer.valueOf(parts[1]) - 1));
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showPage(Integer.valueOf(parts[1]));
                    activity.closeDrawer();
                }
            });
        } else {
            // The row shows the printed page number, while the viewer is given that number minus
            // one because its pages start at 0. For "Chapter#12" the row shows 12 and opens index
            // 11.
            pageNumberView.setText(String.valueOf(Integer.valueOf(parts[1])));
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showPage(Integer.valueOf(parts[1])-1);
                    activity.closeDrawer();
                }
            });
        }

    }

    /**
     * Both overrides only delegate, to bindHolder here and to createHolder below.
     */
    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        this.bindHolder(holder, position);
    }

    @Override
    public BookContentAdapter.BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }
}
