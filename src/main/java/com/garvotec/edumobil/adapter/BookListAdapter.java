/*
 * Shows each Book as a row with title plus page count, author, description and finish date.
 * getView inflates book_list_item per call. It strips the text "null" from most fields before
 * display, and getBooks exposes the array behind the rows.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Book;

public class BookListAdapter extends ArrayAdapter<Book>{

	private final Context mContext;
	private final Book[] mBooks;

	/**
	 * Returns the adapter's own array reference, so changes through it affect what the rows show.
	 */
	public Book[] getBooks() {
		return this.mBooks;
	}

	public BookListAdapter(Context context, int resource,
			Book[] objects) {
		super(context, resource, objects);

		mContext = context;
		mBooks = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.book_list_item, parent, false);

		TextView mAuthorName = (TextView) rowView.findViewById(R.id.txtBookAuthor);
		TextView mBookName = (TextView) rowView.findViewById(R.id.txtBookName);
		TextView mBookDescription = (TextView) rowView.findViewById(R.id.txtBookDescription);
		TextView mFinishDate = (TextView) rowView.findViewById(R.id.txtBookFinishedDate);

		// replaceAll removes every occurrence of the substring "null", not just a whole null
		// value. For example, a page number of "null" yields "Name ( sf.)". BookName itself is not
		// filtered.
		mBookName.setText(this.mBooks[position].BookName + " (" + this.mBooks[position].BookPageNumber.replaceAll("null", "") + " sf.)");
		mAuthorName.setText("Yazar: " + this.mBooks[position].BookAuthorName.replaceAll("null", ""));
		mBookDescription.setText(this.mBooks[position].BookDescription.replaceAll("null", ""));
		mFinishDate.setText(this.mBooks[position].BookFinishedDate.replaceAll("null", ""));

		return rowView;
	}
}
