/*
 * Maps a filter category, given as a radio-button view id, and a position within that category to
 * a named GPUImage filter, and stores the user's chosen category and position in the default
 * shared preferences. getFilterInfo dispatches on the category to one of three builders. Most of
 * their entries chain a pass-through filter and a colour lookup-table filter through getFilter and
 * getLookupFilter. Any position a builder does not match falls back to a plain GPUImageFilter
 * labelled with the normal-filter string. setSelectedFilter and getSelectedFilter share two
 * preference keys, so a saved selection can be passed straight back into getFilterInfo.
 */
package com.mellania.app.util.camera.filter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.preference.PreferenceManager;

import com.mellania.app.R;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class GPUImageFilterUtil {

    /**
     * Both keys are written together by setSelectedFilter and read by getSelectedFilter; changing
     * either string makes a previously saved selection unreadable, so the defaults are used again.
     */
    private static final String PREF_KEY_SELECTED_FILTER_TYPE = "PREF_KEY_SELECTED_FILTER_TYPE";
    private static final String PREF_KEY_SELECTED_FILTER_POSITION = "PREF_KEY_SELECTED_FILTER_POSITION";

    /**
     * Only the food and human radio-button ids are matched; every other value, including an
     * unknown id, falls to the scenery builder.
     */
    public static FilterInfo getFilterInfo(Context context, int filterType, int position) {
        FilterInfo filterInfo;
        switch (filterType) {
            case R.id.radioButton_food:
                filterInfo = getFoodFilter(context, position);
                break;
            case R.id.radioButton_human:
                filterInfo = getHumanFilter(context, position);
                break;
            default:
                filterInfo = getSceneryFilter(context, position);
                break;
        }
        return filterInfo;
    }

    /**
     * Positions 1 to 6 are matched and every other value, 0 included, gives the normal filter;
     * from position 3 on the drawable suffix no longer equals the position (3 loads a4, 6 loads
     * a7), so entries must be matched by resource, not by number.
     */
    private static FilterInfo getSceneryFilter(Context context, int position) {
        FilterInfo filterInfo;
        if (position == 1) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_a1, R.string.filter_scenery_1);
        } else if (position == 2) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_a2, R.string.filter_scenery_2);
        } else if (position == 3) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_a4, R.string.filter_scenery_4);
        } else if (position == 4) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_a5, R.string.filter_scenery_5);
        } else if (position == 5) {
            // Unlike the lookup entries, this entry is a single levels filter placed directly in
            // FilterInfo without a group.
            GPUImageLevelsFilter filter5 = new GPUImageLevelsFilter();
            filter5.setMin(0.0F, 0.6F, 1.0F);
            filterInfo = new FilterInfo(context.getString(R.string.filter_scenery_6), filter5);
        } else if (position == 6) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_a7, R.string.filter_scenery_7);
        } else {
            filterInfo = new FilterInfo(context.getString(R.string.filter_normal), new GPUImageFilter());
        }
        return filterInfo;
    }

    /**
     * Positions 1 to 11 are matched; 0, negatives and anything above 11 give the normal filter.
     */
    private static FilterInfo getHumanFilter(Context context, int position) {
        FilterInfo filterInfo;
        if (position == 1) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_b1, R.string.filter_human_1);
        } else if (position == 2) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_b2, R.string.filter_human_2);
        } else if (position == 3) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_b3, R.string.filter_human_3);
        } else if (position == 4) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_b4, R.string.filter_human_4);
        } else if (position == 5) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_b5, R.string.filter_human_5);
        } else if (position == 6) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_b6, R.string.filter_human_6);
        } else if (position == 7) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_b7, R.string.filter_human_7);
        } else if (position == 8) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_b8, R.string.filter_human_8);
        } else if (position == 9) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_b9, R.string.filter_human_9);
        } else if (position == 10) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_b10, R.string.filter_human_10);
        } else if (position == 11) {
            // The vignette centre is given in normalised coordinates, so (0.5, 0.5) is the middle
            // of the frame; the colour array is black and 0.3 and 0.75 are the start and end
            // distances passed to the vignette constructor.
            PointF pointF = new PointF();
            pointF.x = 0.5F;
            pointF.y = 0.5F;
            GPUImageFilter vignetteFilter = new GPUImageVignetteFilter(pointF, new float[]{0, 0, 0}, 0.3f, 0.75f);
            GPUImageFilter lookupFilter = getLookupFilter(context, R.drawable.filter_lookup_b11);

            // A filter group renders its members in list order, so the vignette is drawn first and
            // the lookup table is applied to its output.
            List<GPUImageFilter> filters = new LinkedList<>();
            filters.add(vignetteFilter);
            filters.add(lookupFilter);

            filterInfo = new FilterInfo(context.getString(R.string.filter_human_11), new GPUImageFilterGroup(filters));
        } else {
            filterInfo = new FilterInfo(context.getString(R.string.filter_normal), new GPUImageFilter());
        }
        return filterInfo;
    }

    /**
     * Positions 1 to 7 are matched; any other value gives the normal filter.
     */
    private static FilterInfo getFoodFilter(Context context, int position) {
        FilterInfo filterInfo;
        if (position == 1) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_c1, R.string.filter_food_1);
        } else if (position == 2) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_c2, R.string.filter_food_2);
        } else if (position == 3) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_c3, R.string.filter_food_3);
        } else if (position == 4) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_c4, R.string.filter_food_4);
        } else if (position == 5) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_c5, R.string.filter_food_5);
        } else if (position == 6) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_c6, R.string.filter_food_6);
        } else if (position == 7) {
            filterInfo = getFilter(context, R.drawable.filter_lookup_c7, R.string.filter_food_7);
        } else {
            filterInfo = new FilterInfo(context.getString(R.string.filter_normal), new GPUImageFilter());
        }
        return filterInfo;
    }

    /**
     * The group runs the default pass-through filter ahead of the lookup filter, and the label is
     * resolved from the string resource at call time.
     */
    private static FilterInfo getFilter(Context context, int filterResId, int filterStringId) {
        List<GPUImageFilter> filters = new LinkedList<>();
        filters.add(new GPUImageFilter());
        filters.add(getLookupFilter(context, filterResId));
        return new FilterInfo(context.getString(filterStringId), new GPUImageFilterGroup(filters));
    }

    /**
     * The lookup bitmap is decoded from resources on every call, so each FilterInfo built here
     * holds its own freshly decoded table.
     */
    private static GPUImageFilter getLookupFilter(Context context, int res) {
        GPUImageLookupFilter gpuImageLookupFilter = new GPUImageLookupFilter();
        gpuImageLookupFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), res));
        return gpuImageLookupFilter;
    }

    public static void setSelectedFilter(Context context, SelectedFilterInfo selectedFilterInfo) {
        // Both values go into one editor, so they are committed together; apply() returns before
        // the write reaches disk.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(PREF_KEY_SELECTED_FILTER_TYPE, selectedFilterInfo.type)
                .putInt(PREF_KEY_SELECTED_FILTER_POSITION, selectedFilterInfo.position).apply();
    }

    public static SelectedFilterInfo getSelectedFilter(Context context) {
        SelectedFilterInfo selectedFilterInfo = new SelectedFilterInfo();
        // With nothing saved, the category defaults to human and the position to 0, which
        // getHumanFilter turns into the normal filter, so a first run shows the unfiltered image.
        selectedFilterInfo.type = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_KEY_SELECTED_FILTER_TYPE, R.id.radioButton_human);
        selectedFilterInfo.position = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_KEY_SELECTED_FILTER_POSITION, 0);
        return selectedFilterInfo;
    }

    /**
     * Holds the same two values that are persisted, in the form getFilterInfo takes as its type
     * and position arguments.
     */
    public static class SelectedFilterInfo {
        public int type;
        public int position;
    }

    /**
     * Pairs the display name shown for a filter with the filter instance that renders it.
     */
    public static class FilterInfo {
        public String name;
        public GPUImageFilter filter;

        public FilterInfo(String name, GPUImageFilter filter) {
            this.name = name;
            this.filter = filter;
        }
    }
}
