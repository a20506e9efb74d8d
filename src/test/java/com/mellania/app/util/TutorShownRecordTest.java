/*
 * Checks the one-time flags kept in TutorShownRecord.
 */
package com.mellania.app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one-time flags behind every "first time" prompt (first like, first dislike, tutorials). */
@RunWith(RobolectricTestRunner.class)
public class TutorShownRecordTest {

  @Test
  public void isShownAnswersFalseOnceThenTrue_isShownValueOnlyReads() {
    Context context = RuntimeEnvironment.getApplication();
    String key = TutorShownRecord.PREF_KEY_FIRST_LIKE_DIALOG_SHOWN;

    // isShownValue only reads, so two calls in a row both give false.
    assertFalse(TutorShownRecord.isShownValue(context, key));
    assertFalse(TutorShownRecord.isShownValue(context, key));
    // isShown gives false on its first call and marks the flag, so the next call and isShownValue
    // then give true.
    assertFalse(TutorShownRecord.isShown(context, key));
    assertTrue(TutorShownRecord.isShown(context, key));
    assertTrue(TutorShownRecord.isShownValue(context, key));
    // Setting one key leaves another key unset.
    assertFalse(TutorShownRecord.isShownValue(context, TutorShownRecord.PREF_KEY_FIRST_DISLIKE_DIALOG_SHOWN));
  }
}
