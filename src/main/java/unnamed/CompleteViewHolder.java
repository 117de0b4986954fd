/*
 * Holds references to one row's layouts, icon, text views and edit area, with no behaviour of its
 * own.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of a finished download's row. */
public class CompleteViewHolder {
    public RelativeLayout commusicLayout;
    public LinearLayout musicItemLayout;
    public ImageView iconView;
    public TextView mTitleView;
    public TextView singerView;
    public TextView infoView;
    public LinearLayout editView;
}
