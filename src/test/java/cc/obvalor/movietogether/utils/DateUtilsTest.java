/*
 * Checks three DateUtils helpers: the relative-time text, the age in years and parsing that fails.
 */
package cc.obvalor.movietogether.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void differenceIsTruncatedToItsLargestUnit() {
        long now = System.currentTimeMillis();
        // A time one hour in the future still gives 刚刚.
        assertEquals("刚刚", DateUtils.getDifTimeStr(now + DateUtils.ONE_HOUR));
        // 90 minutes gives 1 hour: the leftover minutes are dropped.
        assertEquals("1小时前", DateUtils.getDifTimeStr(now - 90 * DateUtils.ONE_MINUTE));
        // 45 days gives one month, with the leftover days dropped.
        assertEquals("1月前", DateUtils.getDifTimeStr(now - 45 * DateUtils.ONE_DAY));
    }

    @Test
    public void ageCountsCalendarYearsLessOneBeforeTheBirthday() {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        assertEquals("30", DateUtils.getAge(birthday.getTimeInMillis()));
        // One day later means this year's birthday has not come yet, so the age is one less.
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("29", DateUtils.getAge(birthday.getTimeInMillis()));
    }

    @Test
    public void unparsableTimeGivesZero() {
        // A string the parser rejects gives 0 instead of throwing.
        assertEquals(0, DateUtils.parseWithTime("2015-06-01 20:00"));
    }
}
