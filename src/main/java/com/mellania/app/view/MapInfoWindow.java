package com.mellania.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.mellania.app.R;
import com.mellania.app.util.ImageUtil;

/**
 * Contents of the marker bubble on the map chooser: the marker title ("go to" + street, in the
 * theme colour, as the tap target that adds the location) over its snippet (the country).
 * The map draws its default bubble frame around it.
 */
public class MapInfoWindow implements GoogleMap.InfoWindowAdapter {

    private Context mContext;

    public MapInfoWindow(Context context) {
        mContext = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // null keeps the default frame; the contents come from getInfoContents.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        int padding = ImageUtil.convertDpToPx(mContext, 4);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(padding, padding, padding, padding);

        TextView textViewTitle = new TextView(mContext);
        textViewTitle.setTypeface(Typeface.DEFAULT_BOLD);
        textViewTitle.setTextColor(ContextCompat.getColor(mContext, R.color.theme));
        textViewTitle.setText(marker.getTitle());
        linearLayout.addView(textViewTitle);

        TextView textViewSnippet = new TextView(mContext);
        textViewSnippet.setTextColor(ContextCompat.getColor(mContext, android.R.color.darker_gray));
        textViewSnippet.setText(marker.getSnippet());
        linearLayout.addView(textViewSnippet);

        return linearLayout;
    }
}
