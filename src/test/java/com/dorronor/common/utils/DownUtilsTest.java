/*
 * Checks the update helper. Version strings compare segment by segment as numbers, and a server
 * answer becomes update info only when it is a success carrying a newer version and a download
 * link.
 */
package com.dorronor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownUtilsTest {

    /**
     * Builds a success answer with the given version, link and force flag.
     */
    private static String response(String version, String url, String force) {
        return "{\"error\":\"0\",\"data\":{\"version\":\"" + version + "\",\"download_url\":\"" + url
                + "\",\"intro\":\"修复问题\",\"is_force\":\"" + force + "\"}}";
    }

    @Test
    public void versionsCompareByNumberPerSegment() {
        // 10 beats 9 as numbers, so 1.10.0 is newer than 1.9.3. A missing segment counts as equal
        // to 0, so 1.2.0 is not newer than 1.2. A leading v is skipped, and an empty version is
        // never newer.
        assertTrue(DownUtils.isNewer("1.10.0", "1.9.3"));
        assertTrue(DownUtils.isNewer("2.0", "1.9.9"));
        assertTrue(DownUtils.isNewer("1.2.1", "1.2"));
        assertTrue(DownUtils.isNewer("v1.3", "1.2.9"));
        assertFalse(DownUtils.isNewer("1.2.0", "1.2"));
        assertFalse(DownUtils.isNewer("1.2.9", "1.10"));
        assertFalse(DownUtils.isNewer("", "1.0"));
    }

    @Test
    public void anUpdateExistsOnlyForANewerVersionWithAPackage() {
        // An is_force of "1" reads as force true.
        DownUtils.UpdateInfo info = DownUtils.parseUpdate(response("1.3.0", "http://x/app.apk", "1"), "1.2.5");
        assertEquals("1.3.0", info.version);
        assertEquals("http://x/app.apk", info.downloadUrl);
        assertTrue(info.force);

        // The same version, an empty link, an error answer and an empty body each give null.
        assertNull(DownUtils.parseUpdate(response("1.2.5", "http://x/app.apk", "0"), "1.2.5"));
        assertNull(DownUtils.parseUpdate(response("1.3.0", "", "0"), "1.2.5"));
        assertNull(DownUtils.parseUpdate("{\"error\":\"1\",\"message\":\"失败\"}", "1.2.5"));
        assertNull(DownUtils.parseUpdate("", "1.2.5"));
    }
}
