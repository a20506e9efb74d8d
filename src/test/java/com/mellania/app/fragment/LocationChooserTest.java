/*
 * Tests the swipe screen's location chooser and the adapter behind its list, using LocationUtil's
 * stored entries as the state that both the chooser rows and the tests read. One test goes through
 * the UI (a location fix, the map search, picking rows); the other fills LocationUtil directly and
 * binds MyLocationAdapter rows by hand to check their order, tick and click.
 */
package com.mellania.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mellania.app.R;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.MapActivity;
import com.mellania.app.adapter.recyclerview.MyLocationAdapter;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.LocationUtil;
import com.mellania.app.view.listener.EasyDialogItemClickListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The location chooser of the swipe screen: the current location and saved places. */
public class LocationChooserTest extends SwipeScreenTestCase {

    @Test
    public void aPlaceAddedOnTheMapIsUsedUntilTheCurrentLocationIsPickedAgain() {
        signInToCards();
        // Each poll delivers a location fix again until the location file holds a "current" entry.
        waitUntil("the current location saved from the fix", () -> {
            deliverLocation();
            return FileUtil.readFileAsJSONObject(app, LocationUtil.MY_LOCATION_FILE).has("current");
        });
        assertEquals("ic_location", locationIcon());

        click(R.id.imageView_location);
        // Before any place is added, the list has only the current-location row.
        assertEquals(1, ((RecyclerView) popup(R.id.recyclerView)).getChildCount());
        click(popup(R.id.linearLayout_add));
        MapActivity mapActivity = waitFor(MapActivity.class);
        ViewGroup map = (ViewGroup) mapActivity.getSupportFragmentManager().findFragmentById(R.id.supportMapFragment).getView();
        waitUntil("the marker at my location", () -> map.getChildCount() == 1);
        // The window of the marker at my location is kept so the wait below can tell when the
        // search has replaced it with a marker at the place found.
        View myLocationWindow = map.getChildAt(0);
        EditText search = (EditText) mapActivity.findViewById(R.id.editText);
        search.setText("Taipei Main Station");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the marker at the place found", () -> map.getChildCount() == 1 && map.getChildAt(0) != myLocationWindow);
        click(map.getChildAt(0));

        waitFor(HomeActivity.class);
        waitUntil("the away icon", () -> "ic_plane".equals(locationIcon()));
        waitUntil("the chooser closed", () -> popup(R.id.recyclerView) == null);
        click(R.id.imageView_location);
        RecyclerView rows = (RecyclerView) popup(R.id.recyclerView);
        // The added place is the second row and is ticked as in use, and its stored latitude
        // differs from the current fix.
        assertEquals(2, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.imageView_tick).getVisibility());
        assertTrue("the place found, not where I am", LocationUtil.getLatLong(app, 1).latitude
                != FileUtil.readFileAsJSONObject(app, LocationUtil.MY_LOCATION_FILE).optJSONObject("current").optDouble("latitude"));

        click(rows.getChildAt(0));
        waitUntil("the current-location icon", () -> "ic_location".equals(locationIcon()));
        assertEquals(0, LocationUtil.getUsingLocation(app));
    }

    @Test
    public void theListShowsTheCurrentLocationThenUpToFiveSavedPlacesNewestFirst() {
        // One current location, six saved places, then a second current fix; the expected list
        // keeps the current row plus Street 6 down to Street 2, so Street 1 falls out.
        LocationUtil.addLocation(app, true, address("Songren Road", 25.03, 121.56));
        for (int i = 1; i <= 6; i++) {
            LocationUtil.addLocation(app, false, address("Street " + i, i, i));
        }
        // a later fix replaces the current entry only
        LocationUtil.addLocation(app, true, address("Xinyi Road", 25.04, 121.57));

        List<View> picked = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = cast(new MyLocationAdapter(app,
                new EasyDialogItemClickListener(null, (easyDialog, view) -> picked.add(view))));
        String[] areas = {"My current location", "Street 6", "Street 5", "Street 4", "Street 3", "Street 2"};
        assertEquals(areas.length, adapter.getItemCount());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < areas.length; i++) {
            // Rows are made and bound directly on the adapter, with a plain FrameLayout as parent
            // and view type 0, without a RecyclerView.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), 0);
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
            assertEquals(areas[i], ((TextView) holder.itemView.findViewById(R.id.textView_area)).getText().toString());
            // the newest saved place is the one in use
            assertEquals(i == 1, holder.itemView.findViewById(R.id.imageView_tick).getVisibility() == View.VISIBLE);
        }

        // Row 3 is Street 4: its click reports position 3, makes entry 3 the one in use, and that
        // entry holds Street 4's coordinates (4, 4).
        rows.get(3).performClick();
        assertEquals(3, picked.get(0).getTag(R.id.linearLayout_location));
        assertEquals(3, LocationUtil.getUsingLocation(app));
        LatLng latLng = LocationUtil.getLatLong(app, 3);
        assertTrue(latLng.latitude == 4 && latLng.longitude == 4);
    }

    /**
     * Names the drawable resource on the location button, e.g. "ic_location" or "ic_plane",
     * through the Robolectric shadow of the drawable.
     */
    private String locationIcon() {
        ImageView icon = (ImageView) view(R.id.imageView_location);
        return app.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * The thoroughfare is the text the tests expect in a row's area field, such as "Street 6".
     */
    private static Address address(String area, double latitude, double longitude) {
        Address address = new Address(Locale.ENGLISH);
        address.setCountryName("Taiwan");
        address.setThoroughfare(area);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /**
     * The unchecked cast lets the tests pass their holders back to bindViewHolder, which the
     * wildcard type would not accept.
     */
    @SuppressWarnings("unchecked")
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> cast(RecyclerView.Adapter<?> adapter) {
        return (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
    }
}
