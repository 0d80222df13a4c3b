package app.billing2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Implements image adapter class.
 *
 */
public final class ImageAdapter extends BaseAdapter {

	/** The context. */
	public Context context;
	
	/** The image ids. */
	public final int[] imageIds;
	
	/** The labels. */
	public final String[] labels;

	/**
	 * Instantiates a new image adapter.
	 *
	 * @param context the context
	 * @param labels the labels
	 * @param imageIds the image ids
	 */
	public ImageAdapter(final Context context, final String[] labels, 
			final int[] imageIds) {
		
		// labels and imageIds are stored as given; imageIds must be at least as long as labels.
		this.context = context;
		this.imageIds = imageIds;
		this.labels = labels;
	}

	/**
	 * Gets the count.
	 *
	 * @return the count
	 */
	@Override
	public final int getCount() {
		// one item per label
		return labels.length;
	}

	/**
	 * Gets the item.
	 *
	 * @param position
	 * @return the item
	 */
	@Override
	public final Object getItem(final int position) {
		// Items carry no data object; callers get null for any position.
		return null;
	}

	/**
	 * Gets the item id.
	 *
	 * @param position
	 * @return the item id
	 */
	@Override
	public final long getItemId(final int position) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	/**
	 * Gets the view.
	 *
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return the view
	 */
	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// return an ImageView for each item referenced by the adapter
		ImageView imageView;
		// A recycled view is reused and must be an ImageView, or the cast fails.
		if (convertView == null) {
			// create a new view
			imageView = new ImageView(context);
		} else {
			// use the recycled view 
			imageView = (ImageView) convertView;
		}
		// set the content of the image based on the provided position
		imageView.setImageResource(imageIds[position]);
		// Any position from 0 to labels.length - 1 must index imageIds, or the access above throws
		// ArrayIndexOutOfBoundsException.
		return imageView;
	}
}
