/*
 * Adjusts a NumberPicker through reflection in one static call. It first invokes the picker's
 * private changeValueByOne(true) to step the value up by one. It then replaces the
 * mSelectionDivider drawable with a solid black ColorDrawable. Reflection errors are printed and
 * swallowed, so a failed step leaves that part unchanged.
 */
package com.mellania.app.view.TintableView;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.NumberPicker;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NumberPickerWrapper {

    public static void init(NumberPicker numberPicker) {
        try {
            // getDeclaredMethod searches only the runtime class, so a NumberPicker subclass throws
            // NoSuchMethodException here and skips the step; the divider search below uses
            // NumberPicker.class directly.
            Method method = numberPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(numberPicker, true);
        } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

        // tint divider
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(numberPicker.getContext(), android.R.color.black));

                    pf.set(numberPicker, colorDrawable);
                }
                catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Only the first field with that name is replaced.
                break;
            }
        }
    }
}
