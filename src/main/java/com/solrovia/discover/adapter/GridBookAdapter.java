/*
 * Adapts BookItem rows to a RecyclerView grid. setData replaces the adapter's own list and
 * redraws, and each bound cell shows the book's name and a cover loaded through the universal
 * ImageLoader. A tap passes the book's href to JumpUtil.intoReadDetailSDK. Because the items are
 * copied into a separate list, later structural changes to the caller's list only show after
 * another setData call.
 */
package com.solrovia.discover.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.BookItem;
import com.solrovia.discover.util.JumpUtil;

import java.util.ArrayList;
import java.util.List;

/** The recommended books of the reader's last page: cover and name; a tap opens the book in the reader. */
public class GridBookAdapter extends RecyclerView.Adapter<GridBookAdapter.BookHolder> {
    private final LayoutInflater inflater;
    private final List<BookItem> books = new ArrayList<>();

    /**
     * Only the inflater is kept; it builds every cell.
     */
    public GridBookAdapter(Context context, LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setData(List<BookItem> list) {
        books.clear();
        // A null list empties the grid instead of failing.
        if (list != null) {
            books.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public BookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookHolder(inflater.inflate(R.layout.grid_book_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BookHolder holder, int position) {
        final BookItem book = books.get(position);
        holder.name.setText(book.bookName);
        // The placeholder goes in first because holders are reused: without it, a recycled cell
        // would show the previous book's cover until the new image arrives.
        holder.cover.setImageResource(R.drawable.pic_default_topic);
        ImageLoader.getInstance().displayImage(book.imgUrl, holder.cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.intoReadDetailSDK(book.href);
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    static class BookHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        BookHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.book_cover);
            name = (TextView) view.findViewById(R.id.book_name);
        }
    }
}
