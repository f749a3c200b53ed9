/*
 * Fills all four CommonParser fields, writes the object to a Parcel, rewinds and reads it back
 * through CREATOR, then compares the four values joined by "|".
 */
package com.garvovo.kidsallinone.english.parser;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A CommonParser put into a parcel comes back whole, the common response fields included. */
@RunWith(RobolectricTestRunner.class)
public class CommonParserTest {

    @Test
    public void aParcelKeepsTheCommonFieldsAndTheContent() {
        CommonParser parser = new CommonParser();
        parser.setWs_status("1");
        parser.setMessage("OK");
        parser.setLogintoken("token");
        parser.setContent("content");
        Parcel parcel = Parcel.obtain();
        parser.writeToParcel(parcel, 0);
        // Without rewinding to 0 the read would start at the end of the written data.
        parcel.setDataPosition(0);
        CommonParser back = CommonParser.CREATOR.createFromParcel(parcel);
        assertEquals("1|OK|token|content", String.join("|", back.getWs_status(), back.getMessage(),
                back.getLogintoken(), back.getContent()));
    }
}
