/*
 * Shows an icon with a single-line label in one list row: the constructor inflates
 * simple_list_item_2 into this RelativeLayout and finds both child views, which the two setters
 * then update.
 */
package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;

public class IconifiedTextView extends RelativeLayout {
	
    private TextView mText;
    private ImageView mIcon;

    public IconifiedTextView(Context context) {
        super(context);

        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this with true makes the inflated views children of this layout, so
        // findViewById finds them.
        factory.inflate(R.layout.simple_list_item_2, this, true);
        
        mIcon = (ImageView) findViewById(R.id.info_icon);
        mText = (TextView) findViewById(R.id.info_text);
        mText.setSingleLine();
    }

    public void setText(String words) {
        mText.setText(words);
    }

    public void setIcon(Drawable bullet) {
        mIcon.setImageDrawable(bullet);
    }
}
